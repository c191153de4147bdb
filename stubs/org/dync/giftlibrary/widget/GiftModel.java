// Stand-in for the gift-combo library's GiftModel (org.dync.giftlibrary is not served by a
// registry): the data of one gift strip, with the receiver name and vip level the app adds.
package org.dync.giftlibrary.widget;

public class GiftModel {
    public final String giftId;
    public final String giftName;
    public final int giftCount;
    public final String giftPic;
    public final String sendUserId;
    public final String sendUserName;
    public final String sendUserPic;
    public final long sendGiftTime;
    public final String receiverName;
    public final int vip;

    public GiftModel(String giftId, String giftName, int giftCount, String giftPic, String sendUserId,
                     String sendUserName, String sendUserPic, long sendGiftTime, String receiverName, int vip) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftCount = giftCount;
        this.giftPic = giftPic;
        this.sendUserId = sendUserId;
        this.sendUserName = sendUserName;
        this.sendUserPic = sendUserPic;
        this.sendGiftTime = sendGiftTime;
        this.receiverName = receiverName;
        this.vip = vip;
    }
}

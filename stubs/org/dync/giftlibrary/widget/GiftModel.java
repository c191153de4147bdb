// Stand-in for the gift-combo library's GiftModel (org.dync.giftlibrary is not served by a
// registry): the data of one gift strip that the strip shows.
package org.dync.giftlibrary.widget;

public class GiftModel {
    public final String giftId;
    public final String giftName;
    public final int giftCount;
    public final String sendUserName;

    public GiftModel(String giftId, String giftName, int giftCount, String giftPic, String sendUserId,
                     String sendUserName, String sendUserPic, long sendGiftTime, String receiverName, int vip) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftCount = giftCount;
        this.sendUserName = sendUserName;
    }
}

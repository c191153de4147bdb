/*
 * Holds thirteen string values and carries them across Android Parcels through writeToParcel and
 * the Parcel constructor, which CREATOR calls. The two methods must list the fields in the same
 * order, because a Parcel gives strings back purely by position; one field out of place would
 * shift every value after it. Numeric-looking values such as port, fans, score and anchor_level
 * are strings here, so callers parse them before use.
 */
package com.selnelor.tv.okhttpbean.response;

import android.os.Parcel;
import android.os.Parcelable;

public class StartLivingResp implements Parcelable {
    private String anchor_level;
    private String avatar;
    private String fans;
    private String id;
    private String ip;
    private String isfollow;
    private String nickname;
    private String port;
    private String pushurl;
    private String roomid;
    private String score;
    private String stream_code;
    private String vip;

    /**
     * The no-argument constructor leaves every field null; the Parcel constructor is the other way
     * to build an instance.
     */
    public StartLivingResp() {
    }

    /**
     * The order here must match writeToParcel exactly, from anchor_level through vip; adding a
     * field means adding one read here and one write there at the same position.
     */
    protected StartLivingResp(Parcel in) {
        anchor_level = in.readString();
        avatar = in.readString();
        fans = in.readString();
        id = in.readString();
        ip = in.readString();
        isfollow = in.readString();
        nickname = in.readString();
        port = in.readString();
        pushurl = in.readString();
        roomid = in.readString();
        score = in.readString();
        stream_code = in.readString();
        vip = in.readString();
    }

    /**
     * Android reads this static CREATOR to rebuild an instance from a Parcel or to make a typed
     * array; newArray fills no slots, so its elements start null.
     */
    public static final Creator<StartLivingResp> CREATOR = new Creator<StartLivingResp>() {
        @Override
        public StartLivingResp createFromParcel(Parcel in) {
            return new StartLivingResp(in);
        }

        @Override
        public StartLivingResp[] newArray(int size) {
            return new StartLivingResp[size];
        }
    };

    public String getAnchor_level() {
        return anchor_level;
    }

    public void setAnchor_level(String anchor_level) {
        this.anchor_level = anchor_level;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPushurl() {
        return pushurl;
    }

    public void setPushurl(String pushurl) {
        this.pushurl = pushurl;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStream_code() {
        return stream_code;
    }

    public void setStream_code(String stream_code) {
        this.stream_code = stream_code;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Zero declares that the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all thirteen fields in declaration order; null strings are written too and come back
     * as null when read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(anchor_level);
        dest.writeString(avatar);
        dest.writeString(fans);
        dest.writeString(id);
        dest.writeString(ip);
        dest.writeString(isfollow);
        dest.writeString(nickname);
        dest.writeString(port);
        dest.writeString(pushurl);
        dest.writeString(roomid);
        dest.writeString(score);
        dest.writeString(stream_code);
        dest.writeString(vip);
    }
}

/*
 * Holds a level-data response made of a result code, a version string and several lists, each
 * describing one kind of level or one set of pictures. Every accessor reads or overwrites a field
 * directly, with no copying, checking or conversion. A list returned by a getter is the same
 * instance that was stored, and a value that was never set stays null. The nested static classes
 * each pair a level value with one or more picture fields. All level values, limits and sizes are
 * kept as text, so callers must parse them before doing arithmetic or numeric comparisons.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class GetLevelResBean {

    /**
     * The result code is kept as a String, so checking it against an expected code needs equals;
     * nothing here turns it into a number.
     */
    private String ResultCode;
    private String Version;
    /**
     * Null until set. The getter hands back this same reference, so if a caller changes the list,
     * every later reader of this bean sees the change.
     */
    private List<AnchorLevelDataBean> AnchorLevelData;
    /**
     * Picture entries with no level attached, so an entry's position in the list is the only thing
     * that tells it apart from the others.
     */
    private List<String> AnswerPicData;
    private List<LeadLevelDataBean> LeadLevelData;
    private List<String> LookerPicData;
    private List<RichLevelDataBean> RichLevelData;
    private List<RideLevelDataBean> RideLevelData;
    private List<SysLevelDataBean> SysLevelData;
    private List<VipLevelDataBean> VipLevelData;
    private List<NoticeTypeDataBean> NoticeTypeData;

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String ResultCode) {
        this.ResultCode = ResultCode;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public List<AnchorLevelDataBean> getAnchorLevelData() {
        return AnchorLevelData;
    }

    /**
     * Stores the given list reference as it is, so passing null clears the data.
     */
    public void setAnchorLevelData(List<AnchorLevelDataBean> AnchorLevelData) {
        this.AnchorLevelData = AnchorLevelData;
    }

    public List<String> getAnswerPicData() {
        return AnswerPicData;
    }

    public void setAnswerPicData(List<String> AnswerPicData) {
        this.AnswerPicData = AnswerPicData;
    }

    public List<LeadLevelDataBean> getLeadLevelData() {
        return LeadLevelData;
    }

    public void setLeadLevelData(List<LeadLevelDataBean> LeadLevelData) {
        this.LeadLevelData = LeadLevelData;
    }

    public List<String> getLookerPicData() {
        return LookerPicData;
    }

    public void setLookerPicData(List<String> LookerPicData) {
        this.LookerPicData = LookerPicData;
    }

    public List<RichLevelDataBean> getRichLevelData() {
        return RichLevelData;
    }

    public void setRichLevelData(List<RichLevelDataBean> RichLevelData) {
        this.RichLevelData = RichLevelData;
    }

    public List<RideLevelDataBean> getRideLevelData() {
        return RideLevelData;
    }

    public void setRideLevelData(List<RideLevelDataBean> RideLevelData) {
        this.RideLevelData = RideLevelData;
    }

    public List<SysLevelDataBean> getSysLevelData() {
        return SysLevelData;
    }

    public void setSysLevelData(List<SysLevelDataBean> SysLevelData) {
        this.SysLevelData = SysLevelData;
    }

    public List<VipLevelDataBean> getVipLevelData() {
        return VipLevelData;
    }

    public void setVipLevelData(List<VipLevelDataBean> VipLevelData) {
        this.VipLevelData = VipLevelData;
    }

    /**
     * Maps one anchor level to its picture. The level is text, so sorting entries by it needs
     * numeric parsing; as strings, "10" sorts before "9".
     */
    public static class AnchorLevelDataBean {

        private String anchorlevel;
        private String pic;

        public String getAnchorlevel() {
            return anchorlevel;
        }

        public void setAnchorlevel(String anchorlevel) {
            this.anchorlevel = anchorlevel;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    public static class LeadLevelDataBean {

        private String leadlevel;
        private String pic;

        public String getLeadlevel() {
            return leadlevel;
        }

        public void setLeadlevel(String leadlevel) {
            this.leadlevel = leadlevel;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    public static class RichLevelDataBean {

        /**
         * The bounds of a consumption range, stored as text. To test an amount against them a
         * caller must parse both values. Comparing strings goes wrong: "1000" sorts before "499",
         * so a min of "100" and a max of "499" would appear to hold 1000.
         */
        private String consume_gold_max;
        private String consume_gold_min;
        private String pic;
        /**
         * A second picture field beside pic. The two are stored independently, and neither falls
         * back to the other when null.
         */
        private String pic_r;
        private String richlevel;

        public String getConsume_gold_max() {
            return consume_gold_max;
        }

        public void setConsume_gold_max(String consume_gold_max) {
            this.consume_gold_max = consume_gold_max;
        }

        public String getConsume_gold_min() {
            return consume_gold_min;
        }

        public void setConsume_gold_min(String consume_gold_min) {
            this.consume_gold_min = consume_gold_min;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPic_r() {
            return pic_r;
        }

        public void setPic_r(String pic_r) {
            this.pic_r = pic_r;
        }

        public String getRichlevel() {
            return richlevel;
        }

        public void setRichlevel(String richlevel) {
            this.richlevel = richlevel;
        }
    }

    public static class RideLevelDataBean {

        /**
         * Height and width arrive as text. A caller sizing a picture must parse them and handle
         * null or non-numeric values itself, because this bean does neither.
         */
        private String height;
        private String pic;
        /**
         * A further picture reference, kept separately from pic and ridelevel.
         */
        private String pic_sta;
        private String ridelevel;
        private String width;

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPic_sta() {
            return pic_sta;
        }

        public void setPic_sta(String pic_sta) {
            this.pic_sta = pic_sta;
        }

        public String getRidelevel() {
            return ridelevel;
        }

        public void setRidelevel(String ridelevel) {
            this.ridelevel = ridelevel;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }
    }

    /**
     * Same shape as the other level entries, with one level string and one picture string; nothing
     * links or orders the entries.
     */
    public static class SysLevelDataBean {

        private String pic;
        private String syslevel;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getSyslevel() {
            return syslevel;
        }

        public void setSyslevel(String syslevel) {
            this.syslevel = syslevel;
        }
    }

    /**
     * Pairs a VIP level string with a picture string. Like the other entries it is stored and
     * returned unchanged, and no numeric range is enforced on the level.
     */
    public static class VipLevelDataBean {

        private String pic;
        private String viplevel;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getViplevel() {
            return viplevel;
        }

        public void setViplevel(String viplevel) {
            this.viplevel = viplevel;
        }
    }

    /**
     * Returns the stored notice-type list reference, which is null until the field is populated.
     */
    public List<NoticeTypeDataBean> getNoticeTypeData() {
        return NoticeTypeData;
    }

    /**
     * Pairs a system notice type with its icon.
     */
    public static class NoticeTypeDataBean {

        private String noticetype;
        private String pic;

        /**
         * The notice type is text, so matching it against a known type needs a String comparison.
         */
        public String getNoticetype() {
            return noticetype;
        }

        public String getPic() {
            return pic;
        }
    }
}

/*
 * Holds one room entry: who it is from, their levels and flags, the message content, and many
 * optional room and stream values. Four constructors each fill a different subset of fields. Every
 * field a constructor skips keeps its Java default of 0, false or null until a setter runs. The
 * class declares no no-argument constructor, so each instance starts from one of those four. The
 * accessors copy values directly, with no checks.
 */
package com.selnelor.tv.bean;

public class RoomInfoBean {
    /**
     * Set at creation only by the constructor that takes isRobot; instances built any other way
     * start at 0.
     */
    private int IsRobot;

    /**
     * No constructor sets Msg, so it starts at 0.
     */
    private int Msg;
    private int userId;
    private String nickname;
    private String photo;
    private int actorLevel;
    private int issign;
    private int signcount;
    private int groupid;
    /**
     * A long, so values above Integer.MAX_VALUE (2147483647) fit without overflow; it is 0 when
     * unset.
     */
    private long score;
    private String content;
    private boolean bAdmin;//判断是否是管理员
    /**
     * bActor and bAdmin default to false when a constructor does not set them.
     */
    private boolean bActor;
    private int DeviceType; //设备类型
    /**
     * Time is kept as text with no format enforced.
     */
    private String time;
    private int EnterRoom;
    private int carid;
    private int NoDisPlay;
    private String OPlayer;
    private int roomgroup;
    private int IsGuard; //是否是守护者
    private String ispname;
    private int bonuses;
    private String actispname;
    private String dnickname;

    /**
     * A long, read through get_gold and set_gold; it is 0 when unset.
     */
    private long _gold;

    private int IsLogin;
    private int UserLevel;  //用户等级

    /**
     * A double uses binary floating point, so 0.1 plus 0.2 gives 0.30000000000000004; exact money
     * sums need rounding by the caller.
     */
    private double RedPack; //红包

    private int people_num;

    private int isNanShen;    //男神上线状态
    private int isNvShen;     //女神上线状态
    private int isNanActive;  //男神活动状态
    private int isNvActive;   //女神活动状态

    private String pullurl; //流的拉取地址

    private String open_records_id;
    private String first_login;
    private String welcome_tolanguage;
    private int HotID;

    /**
     * A long like _gold, starting at 0 when unset.
     */
    private long target_after_IncomeGold;

    private String isfollow;

    private int star;

    private int richLevel;

    private int vip;

    /**
     * A user number held as text, so leading zeros survive: "007" stays "007" rather than becoming
     * 7.
     */
    private String userNum;

    private int nowActive;

    private int sortnum;

    private int chattype;

    /**
     * Builds an entry with a name, text, id, both levels and the robot flag. The parameter s
     * becomes content, and every other field keeps its default.
     */
    public RoomInfoBean(String nickname, String s, int userId, int richlevel, int vip, int isRobot) {
        this.nickname = nickname;
        content = s;
        this.userId = userId;
        richLevel = richlevel;
        this.vip = vip;
        this.IsRobot = isRobot;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public double getRedPack() {
        return RedPack;
    }

    public void setRedPack(double redPack) {
        RedPack = redPack;
    }

    public int getHotID() {
        return HotID;
    }

    public void setHotID(int hotID) {
        HotID = hotID;
    }

    public int getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(int userLevel) {
        UserLevel = userLevel;
    }

    public long getTarget_after_IncomeGold() {
        return target_after_IncomeGold;
    }

    public void setTarget_after_IncomeGold(long target_after_IncomeGold) {
        this.target_after_IncomeGold = target_after_IncomeGold;
    }

    public int getNowActive() {
        return nowActive;
    }

    public void setNowActive(int nowActive) {
        this.nowActive = nowActive;
    }

    public int getIsRobot() {
        return IsRobot;
    }

    public void setIsRobot(int isRobot) {
        IsRobot = isRobot;
    }

    public String getFirst_login() {
        return first_login;
    }

    public void setFirst_login(String first_login) {
        this.first_login = first_login;
    }

    public String getWelcome_tolanguage() {
        return welcome_tolanguage;
    }

    public void setWelcome_tolanguage(String welcome_tolanguage) {
        this.welcome_tolanguage = welcome_tolanguage;
    }

    public String getOpen_records_id() {
        return open_records_id;
    }

    public void setOpen_records_id(String open_records_id) {
        this.open_records_id = open_records_id;
    }

    public String getPullurl() {
        return pullurl;
    }

    public void setPullurl(String pullurl) {
        this.pullurl = pullurl;
    }

    /**
     * The smallest entry, with only a name and an id; content stays null, so callers of getContent
     * must handle null.
     */
    public RoomInfoBean(String nickname, int userId) {
        this.nickname = nickname;
        this.userId = userId;
    }

    /**
     * An entry with only a name and text; userId, richLevel and vip stay 0.
     */
    public RoomInfoBean(String nickname, String content) {
        this.nickname = nickname;
        this.content = content;
    }

    /**
     * Adds a second name, dnickname, to the usual entry fields. IsRobot is not taken here, so it
     * stays 0.
     */
    public RoomInfoBean(String nickname, String dnickname, String content, int userId, int richlevel, int vip) {
        this.nickname = nickname;
        this.content = content;
        this.userId = userId;
        this.richLevel = richlevel;
        this.dnickname = dnickname;
        this.vip = vip;
    }

    public String getDnickname() {
        return dnickname;
    }

    public void setDnickname(String dnickname) {
        this.dnickname = dnickname;
    }

    public String getActispname() {
        return actispname;
    }

    public void setActispname(String actispname) {
        this.actispname = actispname;
    }

    public String getIspname() {
        return ispname;
    }

    public void setIspname(String ispname) {
        this.ispname = ispname;
    }

    public String getOPlayer() {
        return OPlayer;
    }

    public void setOPlayer(String OPlayer) {
        this.OPlayer = OPlayer;
    }

    /**
     * Returns the text given to a constructor, or null when the constructor used took none.
     */
    public String getContent() {
        return content;
    }

    public void setContent(int Msg) {
        this.Msg = Msg;
    }

    public int getMsg() {
        return Msg;
    }

    public void setMsg(int msg) {
        Msg = msg;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getActorLevel() {
        return actorLevel;
    }

    public void setActorLevel(int actorLevel) {
        this.actorLevel = actorLevel;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    /**
     * Boolean accessors use the is prefix. Because of the capital B, bean introspection names the
     * property BAdmin rather than bAdmin.
     */
    public boolean isBAdmin() {
        return bAdmin;
    }

    public void setBAdmin(boolean bAdmin) {
        this.bAdmin = bAdmin;
    }

    public boolean isBActor() {
        return bActor;
    }

    public void setBActor(boolean bActor) {
        this.bActor = bActor;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getEnterRoom() {
        return EnterRoom;
    }

    public void setEnterRoom(int enterRoom) {
        EnterRoom = enterRoom;
    }

    public int getCarid() {
        return carid;
    }

    public void setCarid(int carid) {
        this.carid = carid;
    }

    public int getNoDisPlay() {
        return NoDisPlay;
    }

    public void setNoDisPlay(int noDisPlay) {
        NoDisPlay = noDisPlay;
    }

    public int getIssign() {
        return issign;
    }

    public void setIssign(int issign) {
        this.issign = issign;
    }

    public int getSigncount() {
        return signcount;
    }

    public void setSigncount(int signcount) {
        this.signcount = signcount;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public int getRoomgroup() {
        return roomgroup;
    }

    public void setRoomgroup(int roomgroup) {
        this.roomgroup = roomgroup;
    }

    public int getIsGuard() {
        return IsGuard;
    }

    public void setIsGuard(int isGuard) {
        IsGuard = isGuard;
    }

    public int getBonuses() {
        return bonuses;
    }

    public void setBonuses(int bonuses) {
        this.bonuses = bonuses;
    }

    public int getIsNanShen() {
        return isNanShen;
    }

    public void setIsNanShen(int isNanShen) {
        this.isNanShen = isNanShen;
    }

    public int getIsNvShen() {
        return isNvShen;
    }

    public void setIsNvShen(int isNvShen) {
        this.isNvShen = isNvShen;
    }

    public int getIsNanActive() {
        return isNanActive;
    }

    public void setIsNanActive(int isNanActive) {
        this.isNanActive = isNanActive;
    }

    public int getIsNvActive() {
        return isNvActive;
    }

    public void setIsNvActive(int isNvActive) {
        this.isNvActive = isNvActive;
    }

    public int getIsLogin() {
        return IsLogin;
    }

    public void setIsLogin(int isLogin) {
        IsLogin = isLogin;
    }

    /**
     * The accessor names keep the field's leading underscore, so they are get_gold and set_gold
     * rather than getGold.
     */
    public long get_gold() {
        return _gold;
    }

    public void set_gold(long _gold) {
        this._gold = _gold;
    }

    public int getPeople_num() {
        return people_num;
    }

    public void setPeople_num(int people_num) {
        this.people_num = people_num;
    }

    public int getSortnum() {
        return sortnum;
    }

    public void setSortnum(int sortnum) {
        this.sortnum = sortnum;
    }

    /**
     * Reads chattype, which none of the constructors set, so its default is 0.
     */
    public int getChattype() {
        return chattype;
    }
}

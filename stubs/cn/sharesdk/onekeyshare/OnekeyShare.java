// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare is not served by a registry): it
// keeps what the app sets and, on show(), records the share as the last one made; nothing is
// sent anywhere.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {
    /** The params of the last share shown (platform, title, url, ..., and "roomid"). */
    public static Map<String, String> lastShown;

    private final Map<String, String> params = new LinkedHashMap<>();

    public void setSilent(boolean silent) {
        params.put("silent", String.valueOf(silent));
    }

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    /**
     * The theme is ignored in this stub, unlike ShareSDK's OnekeyShare, which uses it to pick the
     * look of its share panel.
     */
    public void setTheme(OnekeyShareTheme theme) {
    }

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", "true");
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void show(Context context, String roomid) {
        params.put("roomid", roomid);
        lastShown = new LinkedHashMap<>(params);
    }
}

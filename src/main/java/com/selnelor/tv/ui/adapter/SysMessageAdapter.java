/*
 * Binds system notices into rows, showing title, content and time text. The icon is picked by
 * matching each notice's type against notice-type data parsed from the cached strlevel preference.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;

import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.okhttpbean.response.SysNoticeResp;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;

import java.util.List;

public class SysMessageAdapter extends CommRecycleAdapter<SysNoticeResp.ResultDataBean> {
    private String strlevel;
    private List<GetLevelResBean.NoticeTypeDataBean> noticeTypeData;

    public SysMessageAdapter(List<SysNoticeResp.ResultDataBean> list, Context context, int resLayout) {
        super(list, context, resLayout);
        // Defaults to an empty string when the preference was never saved.
        strlevel = (String) SPUtils.getParam(context, "strlevel", "");
        // With no cached level data, noticeTypeData stays null and no row gets an icon.
        if (strlevel != null && !strlevel.equals("")) {
            GetLevelResBean getLevelResBean = JsonUtil.getObj(strlevel, GetLevelResBean.class);
            noticeTypeData = getLevelResBean.getNoticeTypeData();
        }
    }

    @Override
    public void convert(CommRecycleViewHolder holder, SysNoticeResp.ResultDataBean sysNoticeResp) {
        holder.setText(R.id.tv_title, sysNoticeResp.getTitle());
        holder.setText(R.id.tv_contnet, sysNoticeResp.getContent());
        holder.setText(R.id.tv_time, sysNoticeResp.getADDTIME());
        if (noticeTypeData != null) {
            for (int i = 0; i < noticeTypeData.size(); i++) {
                // Compares the notice type strings in list order; the first match sets the icon
                // and ends the loop, and when nothing matches the image is left unset.
                if (sysNoticeResp.getNotice_type().equals(noticeTypeData.get(i).getNoticetype())) {
                    holder.setImage(R.id.iv, noticeTypeData.get(i).getPic());
                    return;
                }
            }

        }
    }


}

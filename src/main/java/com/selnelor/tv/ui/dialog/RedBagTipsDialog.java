/*
 * Draws a title and a text into one fixed layout that has a close icon. The public constructor
 * shows the exchange rules, and subclasses pass their own texts through the protected one.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;

/**
 * 兑换须知; with another title and content also MyIncomeShaeDialog and RedBagGonglueDialog
 */
public class RedBagTipsDialog extends BaseAlertDialog<RedBagTipsDialog> {
    private final String title;
    private final String content;

    public RedBagTipsDialog(Context context) {
        this(context, "兑换注意事项", "1. 红包满对应档位金额即可兑换，每次兑换一档；\n2. 兑换前需先绑定手机号；\n3. 兑换成功后获得兑换码，凭兑换码领取；兑换码可在兑换历史中查看；\n4. 兑换码过期未领取的，视为兑换过期。");
    }

    /**
     * Being protected, this constructor can be reached only by subclasses and by code in this
     * package.
     */
    protected RedBagTipsDialog(Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.dialog_red_bag_text, null);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) rootView.findViewById(R.id.tv_content)).setText(content);
        // The close icon is the only dismiss control in the body.
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }
}

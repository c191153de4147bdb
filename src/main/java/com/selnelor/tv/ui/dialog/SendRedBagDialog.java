/*
 * Shows a dialog where the user enters a total amount and a count, checks both and passes them as
 * ints to a ClickListenerLeft registered through setClickListener. The constructors only store
 * texts. onCreateView inflates the layout, binds the annotated fields and applies the title, the
 * price hint and any button labels. onStop unbinds them, so once the dialog has stopped the bound
 * fields and the getters return null.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelor.tv.R;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.utils.ToastUtils;

public class SendRedBagDialog extends BaseAlertDialog<SendRedBagDialog> {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_close)
    ImageView ivClose;
    @Bind(R.id.tv_ensure)
    TextView tvEnsure;//确定
    @Bind(R.id.tv_ensure2)
    TextView tvEnsure2;

    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.rel_copy)
    RelativeLayout relCopy;
    @Bind(R.id.et_summoney)
    EditText etSumMoney;//金额
    @Bind(R.id.et_sumpart)
    EditText etSumPart;//个数

    private String title;
    private String content;
    String leftbutton;
    String rightbutton;
    private ClickListenerLeft clickListenerLeft;
    private Context ctx;
    private String price;

    public SendRedBagDialog(Context context) {
        super(context);
        ctx = context;
    }
    public SendRedBagDialog(Context context, String title, String price) {
        super(context);
        ctx = context;
        this.title = title;
        this.price = price;
    }

    public SendRedBagDialog(Context context, String title, String content, String leftbutton, String rightbutton) {
        super(context);
        ctx = context;
        this.title = title;
        this.content = content;
        this.leftbutton = leftbutton;
        this.rightbutton = rightbutton;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_sendredbag, null);
        ButterKnife.bind(this,inflate);
        tvTitle.setText(title);
        etSumMoney.setHint("红包最少"+price);
        // A null label keeps the text defined in the layout; only the five-argument constructor
        // sets the labels.
        if(leftbutton != null){
            tvEnsure.setText(leftbutton);
        }
        if(rightbutton != null){
            tvCancel.setText(rightbutton);
        }
        return inflate;
    }

    @OnClick({R.id.iv_close, R.id.tv_ensure, R.id.tv_ensure2, R.id.tv_cancel})
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_close://右上角关闭
                dismiss();
                break;
            case R.id.tv_ensure://发红包
                // Without a registered listener the confirm button does nothing at all, not even
                // dismiss.
                if(clickListenerLeft != null){
                    if(!TextUtils.isEmpty(etSumMoney.getText().toString())
                            && !TextUtils.isEmpty(etSumPart.getText().toString())){
                        // Both texts must be 1 to 9 characters, so a 9-digit value such as
                        // 999999999 still fits an int; 1234567890 has 10 characters and only
                        // triggers the toast.
                        int res = etSumMoney.getText().toString().length();
                        if(res < 10 && res > 0 && etSumPart.getText().toString().length() < 10){
                            clickListenerLeft.clickLeft(Integer.parseInt(etSumMoney.getText().toString()),
                                    Integer.parseInt(etSumPart.getText().toString()));
                        }
                        else {
                            ToastUtils.showTaost(ctx, "数字过大！");
                        }
                        // Reached after either the callback or the too-large toast, so the dialog
                        // closes in both cases, while the empty-input branch below keeps it open.
                        dismiss();
                    }
                    else {
                        ToastUtils.showTaost(ctx, "金额或数量不能为空~");
                    }
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Must be called before the user confirms; the latest listener replaces any earlier one.
     */
    public void setClickListener(ClickListenerLeft clickListenerLeft){
        this.clickListenerLeft = clickListenerLeft;
    }

    public TextView getTitleView(){
        return tvTitle;
    }

    /**
     * Left maps to the confirm view and right to the cancel view, matching the labels set in
     * onCreateView.
     */
    public TextView getLeftview(){
        return tvEnsure;
    }

    public TextView getCenterView(){
        return tvEnsure2;
    }

    public TextView getRigntView(){
        return tvCancel;
    }

    /**
     * Receives the parsed amount first and the count second.
     */
    public interface ClickListenerLeft{
        void clickLeft(int sumMoney, int sumPart);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ButterKnife.unbind(this);
    }
}

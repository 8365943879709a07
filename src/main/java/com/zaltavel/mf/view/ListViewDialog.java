/*
 * A title-less dialog that shows the dialog_choose_feedback_type layout, which holds a list and an
 * OK button. List item clicks are forwarded to the listener set with setmListener, and the button
 * calls the OKOnclickListener set with setOkOnclickListener. Either listener may be left unset,
 * and then that event is ignored. Selection changes are only logged.
 */
package com.zaltavel.mf.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.LogUtil;

public class ListViewDialog extends Dialog implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{

    private ListView mLv = null;
    private Button okBtn;
    private AdapterView.OnItemClickListener mListener;

    public ListViewDialog(Context context) {
        super(context);

        // An empty BitmapDrawable replaces the default window background. The no-title feature is
        // requested before setContentView because Android requires requestWindowFeature to run
        // before content is added.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_feedback_type);
        mLv = (ListView) findViewById(R.id.lv_feedback_type);
        okBtn = (Button) findViewById(R.id.lv_feedback_ok);
        mLv.setOnItemClickListener(this);
        mLv.setOnItemSelectedListener(this);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so setOkOnclickListener may be called
                // after construction.
                if (okOnclickListener != null){
                    okOnclickListener.OnClick();
                }
            }
        });
    }

    public void setOkOnclickListener(OKOnclickListener okOnclickListener) {
        this.okOnclickListener = okOnclickListener;
    }

    /**
     * Both extra constructors delegate to the one-argument constructor, which does all the view
     * setup.
     */
    protected ListViewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(context);
    }

    public ListViewDialog(Context context, int theme) {
        this(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public AdapterView.OnItemClickListener getmListener() {
        return mListener;
    }

    public void setmListener(AdapterView.OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public ListView getmLv() {
        return mLv;
    }

    public void setmLv(ListView mLv) {
        this.mLv = mLv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if(null != mListener) {
            mListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.i(this,"点击");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        LogUtil.i(this,"点击");
    }

    /**
     * Callback for the OK button press; it carries no data about the list.
     */
    private OKOnclickListener okOnclickListener;

    public interface OKOnclickListener{
        void OnClick();
    }
}

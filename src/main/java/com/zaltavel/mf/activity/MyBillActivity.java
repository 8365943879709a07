/*
 * Shows the bill screen as three swipeable pages (all, recharge, consume) under three tab labels.
 * Tapping a label selects it, clears the other two and moves the pager to its page. Swiping runs
 * the same selection from onPageSelected, so the labels track the page either way. The pager
 * adapter builds its three fragments once and returns the same instances by position.
 */
package com.zaltavel.mf.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.fragment.AllBillFragment;
import com.zaltavel.mf.fragment.BaseFragment;
import com.zaltavel.mf.fragment.ConsumeListFragment;
import com.zaltavel.mf.fragment.RechargeListFragment;
import com.zaltavel.mf.utils.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *         我的账单界面
 *
 */
public class MyBillActivity extends AbstractActivity {
    /* init value */
    private ViewPager mVp = null;
    private TextView mTvAll = null;
    private TextView mTvCharge = null;
    private TextView mTvConsume = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill);
        findViewById();
        initView();
        initDatas();
        setTitleAndRightBtn(R.string.my_account, R.drawable.selector_icon_return, 0, 0);
    }

    @Override
    protected void findViewById() {
        mVp = (ViewPager) findViewById(R.id.vp);

        // Uses the platform fragment manager, matching the v13 FragmentPagerAdapter, which works
        // with android.app fragments.
        mVp.setAdapter(new MyPagerAdapter(getFragmentManager()));
        // 设置viewpager缓存的碎片个数
        mVp.setOffscreenPageLimit(3);
        // The listener refers to the tab fields that are assigned further down in this method. Its
        // case numbers follow the fragment order in MyPagerAdapter: 0 is all, 1 recharge, 2
        // consume.
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                case 0: // 全部
                    mTvAll.setSelected(true);
                    mTvConsume.setSelected(false);
                    mTvCharge.setSelected(false);
                    mVp.setCurrentItem(0);
                    break;
                case 1: // 充值
                    mTvAll.setSelected(false);
                    mTvCharge.setSelected(true);
                    mTvConsume.setSelected(false);
                    mVp.setCurrentItem(1);
                    break;
                case 2: // 消费
                    mTvAll.setSelected(false);
                    mTvCharge.setSelected(false);
                    mTvConsume.setSelected(true);
                    mVp.setCurrentItem(2);
                    break;

                default:
                    break;
                }
            }
        });

        mTvAll = (TextView) findViewById(R.id.tv_all);
        mTvCharge = (TextView) findViewById(R.id.tv_charge);
        mTvConsume = (TextView) findViewById(R.id.tv_consume);
        // Each label gets its own listener instance; the shared onClick tells them apart by view
        // id.
        mTvAll.setOnClickListener(new MyOnClickLisntener());
        mTvCharge.setOnClickListener(new MyOnClickLisntener());
        mTvConsume.setOnClickListener(new MyOnClickLisntener());
        // Starts on the all page with only its label selected, the same state that case 0 of
        // either listener produces.
        mTvAll.setSelected(true);
        mTvConsume.setSelected(false);
        mTvCharge.setSelected(false);
        mVp.setCurrentItem(0);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void rightBtnAction() {

    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled once in the constructor; its index order fixes which page each tab and each
         * listener case points to.
         */
        private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

            mFragments.add(new AllBillFragment());
            mFragments.add(new RechargeListFragment());
            mFragments.add(new ConsumeListFragment());
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the index; positions outside 0 to 2 would throw
            // from the list.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 3 to match the three fragments added in the constructor, so the two must
            // change together.
            return 3;
        }

    }

    /**
     * Handles clicks on the three tab labels in the same way as the page listener, selecting one
     * label and moving the pager to that label's index.
     */
    private class MyOnClickLisntener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_all: // 点击全部的时候
                mTvAll.setSelected(true);
                mTvConsume.setSelected(false);
                mTvCharge.setSelected(false);
                mVp.setCurrentItem(0);
                break;
            case R.id.tv_charge: // 点击充值的时候
                mTvAll.setSelected(false);
                mTvConsume.setSelected(false);
                mTvCharge.setSelected(true);
                mVp.setCurrentItem(1);
                break;
            case R.id.tv_consume: // 点击消费的时候
                mTvAll.setSelected(false);
                mTvConsume.setSelected(true);
                mTvCharge.setSelected(false);
                mVp.setCurrentItem(2);
                break;

            default:
                break;
            }
        }

    }

}

/*
 * Shows a paged list of products under a tab strip, and a scan button whose state comes from the
 * server's order status. Products arrive as a parcelable list in the arguments. Tab titles, pages
 * and products share one index, and both tab taps and page swipes store the product at that index
 * in selectEntity. Each onResume, and each time the fragment is unhidden, queries the order status
 * and the unread message count; the order status sets isclick, restyles the scan button and may
 * start a countdown of the remaining package time. A tap on the enabled scan button goes through
 * the camera and storage permission check, then Bluetooth, before opening ScanActivity with
 * selectEntity.
 */
package com.elrator.payapp.module.main;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.elrator.payapp.R;
import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.base.BaseFragment;
import com.elrator.payapp.base.BaseModel;
import com.elrator.payapp.base.BasePresenter;
import com.elrator.payapp.bluetooth.ScanActivity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.adapter.ProductPageAdapter;
import com.elrator.payapp.module.main.entity.OrderStatusEntity;
import com.elrator.payapp.module.main.entity.ProductEntity;
import com.elrator.payapp.module.main.entity.ReadMessageEntity;
import com.elrator.payapp.utils.Logger;
import com.elrator.payapp.utils.OnSingleClickListener;
import com.elrator.payapp.utils.ToastUtil;
import com.elrator.payapp.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SurfingFragment extends BaseFragment<BasePresenter, BaseModel> implements EasyPermissions.PermissionCallbacks {
    private NoScrollViewPager mViewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter navigatorAdapter;
    /**
     * Holds one title per product, in the same order as productEntities, so tab i, page i and
     * product i always line up.
     */
    private ArrayList<String> mTitleDataList = new ArrayList<>();//标题集合
    private ProductPageAdapter adapter;//viewPager适配器
    /**
     * Filled once in initView from the arguments; the pager adapter, the tab click handlers and
     * the page listener all index into this same list.
     */
    private ArrayList<ProductEntity> productEntities = new ArrayList<>();
    private LinearLayout scanLayout;
    private TextView mTvsur;
    private ImageView mIvshow;
    private RelativeLayout mRlPage;
    private TextView mTvProNumNoe;
    private TextView mTvProTimesNoe;
    private TextView mTvProShowNoe;
    private TextView mTvProNumTwo;
    private TextView mTvProTimesTwo;
    private TextView mTvProShowTwo;
    private TextView mTvProTimesThree;
    private TextView mTvProShowThree;
    /**
     * Starts false, so a tap before the first order status reply only queries the status. It
     * becomes true when no order is in use, or when one order is in use with package uses left and
     * more than 300 seconds remaining. Any other in-use count leaves it as it was.
     */
    private boolean isclick = false;
    /**
     * Only one countdown runs at a time, because a new one is made only after the old one is
     * cancelled.
     */
    private CountDownTimer timer;
    private ImageView mIvMessage;
    /**
     * Set from the reply message when exactly one order is in use.
     */
    private String msg;
    /**
     * The product handed to ScanActivity; it stays null when the argument list is empty.
     */
    private ProductEntity selectEntity;
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;//权限请求
    private boolean isPermiss = false;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * A fragment switched with show and hide is not resumed again, so showing it calls onResume
     * directly to refresh the order status and messages. Hiding stops the countdown so it does not
     * keep updating a hidden label.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onResume();
        } else {
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_surfing;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mViewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);
        scanLayout = findViewById(R.id.scanLayout);

        mTvsur = findViewById(R.id.tv_sur);
        mIvshow = findViewById(R.id.iv_show);
        mRlPage = findViewById(R.id.rl_package);
        mTvProNumNoe = findViewById(R.id.tv_pro_num_noe);
        mTvProTimesNoe = findViewById(R.id.tv_pro_times_noe);
        mTvProShowNoe = findViewById(R.id.tv_pro_show_noe);

        mTvProNumTwo = findViewById(R.id.tv_pro_num_two);
        mTvProTimesTwo = findViewById(R.id.tv_pro_times_two);
        mTvProShowTwo = findViewById(R.id.tv_pro_show_two);

        mTvProTimesThree = findViewById(R.id.tv_pro_times_three);
        mTvProShowThree = findViewById(R.id.tv_pro_show_three);

        mIvMessage = findViewById(R.id.iv_message);

        mViewPager.setNoScroll(false);
        // Without arguments both lists stay empty, so the pager and tab strip have no pages.
        if (getArguments() != null) {
            productEntities.addAll(getArguments().getParcelableArrayList("data"));
            for (ProductEntity productEntity : productEntities) {
                mTitleDataList.add(productEntity.getProName());
            }
        }
        // The first product is the default choice, matching page 0, which the pager shows first.
        selectEntity = productEntities.isEmpty() ? null : productEntities.get(0);
        // Both adapters must exist before setAdapter and initMagicIndicator, which read adapter
        // and navigatorAdapter.
        initAdapter(productEntities);
        mViewPager.setAdapter(adapter);
        initMagicIndicator();
    }

    private void initAdapter(ArrayList<ProductEntity> productEntities) {
        adapter = new ProductPageAdapter(productEntities, getContext());
        // getCount reads mTitleDataList, so the titles must be filled before the navigator is
        // attached.
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_B6B6B6));
                simplePagerTitleView.setTextSize(28);
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_3E3E3E));
                simplePagerTitleView.setText(mTitleDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mViewPager.setCurrentItem(index);
                        // Tapping a title selects its product, through the shared index, as
                        // swiping to its page does.
                        selectEntity = productEntities.get(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A line under the selected title, sized to the title text in wrap-content mode.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        };
    }

    /**
     * Attaches the tab strip to the pager and sets dividers between titles only, each inset by 15
     * dp converted to pixels for this screen.
     */
    private void initMagicIndicator() {
        magicIndicator.setHorizontalScrollBarEnabled(false);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(getContext(), 15));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.simple_splitter));
        // Forwards the pager's scroll and selection events to the strip, so the highlighted tab
        // follows swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    protected void initData() {

        // Keeps selectEntity in step with swipes; the page position is also an index into
        // productEntities.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectEntity = productEntities.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();

        // The button's behaviour depends on isclick, as last set by the order status reply in
        // onResume.
        scanLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                if (isclick) {
                    // isPermiss becomes true when requestCodeQRCodePermissions finds the
                    // permissions held. That tap already goes on to the Bluetooth check, and later
                    // taps go there directly.
                    if (isPermiss) {
                        isBluetoothEnable();
                    } else {
                        requestCodeQRCodePermissions();
                    }
                } else {
                    // When scanning is not allowed, the tap queries the order status again and
                    // shows a toast only if an order is still in use. This path never changes
                    // isclick or restyles the button; only onResume does.
                    Api.get().queryMyOrderStatus(new SimpleObserver<OrderStatusEntity>() {
                        @Override
                        protected void onSucceed(BaseResult result) {
                            OrderStatusEntity orderStatusEntity = (OrderStatusEntity) result.data;
                            if (Integer.parseInt(orderStatusEntity.getOrdersInUseNum()) != 0) {
                                ToastUtil.show("订单尚未结束");
                            }
                        }

                        @Override
                        public void onFailed(ApiException e) {
                            super.onFailed(e);
                            showToast(e.getMessage());
                        }
                    });
                }
            }
        });

        // Opens the message screen; returning resumes this fragment, and onResume refreshes the
        // unread icon.
        findViewById(R.id.iv_message).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), PushActivity.class));
        });
    }

    /**
     * Reached only after the permissions are held. With Bluetooth on, it opens ScanActivity
     * carrying the selected product. With Bluetooth off, it calls enable and returns without
     * opening the scan screen, so a later tap is needed. A device with no Bluetooth adapter gets
     * no response at all.
     */
    public void isBluetoothEnable() {
        //开启蓝牙
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) { //检查蓝牙是否打开
                mBluetoothAdapter.enable();
            } else {
                Intent intent = new Intent(getContext(), ScanActivity.class);
                intent.putExtra("data", selectEntity);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume queries the order again and restarts the countdown.
        if (timer != null) {
            timer.cancel();
        }
    }

    //扫码
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        Logger.e("no");
        // Both permissions are needed; hasPermissions is true only when every one of them is held.
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            isPermiss = true;
            isBluetoothEnable();
        } else {
            // Shows the rationale text and requests both permissions; the answer comes back
            // through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "扫码需开启相机权限，是否开启？", REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Once all are granted, EasyPermissions runs requestCodeQRCodePermissions again, and that
        // goes on to the Bluetooth check without waiting for another tap.
        Logger.e("no");
    }

    /**
     * Denial only logs, and isPermiss stays false, so the next tap asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.e("no");
    }

    /**
     * Passes the system result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied and, when all are granted, the method annotated with this request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This reply decides the button's look, isclick, the package panel and the countdown.
        Api.get().queryMyOrderStatus(new SimpleObserver<OrderStatusEntity>() {
            @Override
            protected void onSucceed(BaseResult result) {
                OrderStatusEntity orderStatusEntity = (OrderStatusEntity) result.data;
                // With exactly one order in use, the button is first set grey and disabled. It is
                // switched back to blue and enabled below only if the package list allows a scan.
                if (Integer.parseInt(orderStatusEntity.getOrdersInUseNum()) == 1) {
                    isclick = false;
                    msg = result.msg;
                    Glide.with(getActivity()).load(R.mipmap.icon_sur_err).into(mIvshow);
                    mTvsur.setTextColor(getResources().getColor(R.color.color_B6B6B6));
                    scanLayout.setBackground(getResources().getDrawable(R.drawable.shape_button_white_bg));

                    // Without a package list, the panel is hidden and the button stays grey.
                    if (orderStatusEntity.getCurrPkglist() != null) {
                        String time = orderStatusEntity.getRemainingTimes();
                        // Entries 0 and 1 of the package list are read, and scanning is allowed
                        // only when their use counts sum above zero and more than 300 seconds
                        // remain. For example, counts 0 and 2 with 600 seconds enable it, while
                        // counts 0 and 0, or exactly 300 seconds, leave it grey with the panel
                        // hidden.
                        if (orderStatusEntity.getCurrPkglist().get(0).getProNum() + orderStatusEntity.getCurrPkglist().get(1).getProNum() > 0 && Integer.parseInt(time) > 300) {
                            mRlPage.setVisibility(View.VISIBLE);
                            isclick = true;
                            Glide.with(getActivity()).load(R.mipmap.ic_scan_bg).into(mIvshow);
                            mTvsur.setTextColor(getResources().getColor(R.color.color_294176));
                            scanLayout.setBackground(getResources().getDrawable(R.drawable.shape_button_blue_bg));

                            List<OrderStatusEntity.CurrPkglistBean> currPkglist = orderStatusEntity.getCurrPkglist();
                            // Panel rows one and two show each package's count with a suffix, its
                            // time followed by its unit, and its display text; row three holds the
                            // live countdown.
                            mTvProNumNoe.setText(currPkglist.get(0).getProNum() + "次");
                            mTvProTimesNoe.setText(currPkglist.get(0).getProTimes() + currPkglist.get(0).getProTimesUnit());
                            mTvProShowNoe.setText(currPkglist.get(0).getProShow());

                            mTvProNumTwo.setText(currPkglist.get(1).getProNum() + "次");
                            mTvProTimesTwo.setText(currPkglist.get(1).getProTimes() + currPkglist.get(1).getProTimesUnit());
                            mTvProShowTwo.setText(currPkglist.get(1).getProShow());

                            // Cancelling first keeps repeated resumes from leaving two timers
                            // writing the same label.
                            if (timer != null) {
                                timer.cancel();
                            }
                            // The seconds are multiplied as a long. For example, 3600 gives
                            // 3,600,000 ms, ticking once a second.
                            timer = new CountDownTimer(Integer.parseInt(time) * 1000L, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    String hh = "";
                                    String mm = "";
                                    String ss = "";
                                    // Whole days are split off, then added back to the hours. For
                                    // example, 90,061,000 ms gives day 1, hour 1, min 1, second 1,
                                    // shown as 25:01:01.
                                    long day = millisUntilFinished / (24 * 60 * 60 * 1000);
                                    long hour = (millisUntilFinished - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                                    long min = ((millisUntilFinished - day * (24 * 60 * 60 * 1000)) - hour * (60 * 60 * 1000)) / (60 * 1000);
                                    long second = (((millisUntilFinished - day * (24 * 60 * 60 * 1000)) - hour * (60 * 60 * 1000)) - min * (60 * 1000)) / 1000;
                                    hour += day * 24;

                                    // Each part is zero-padded to two digits. For example,
                                    // 3,725,000 ms shows as 01:02:05.
                                    if (hour < 10) {
                                        hh = "0" + hour;
                                    }
                                    if (hour >= 10) {
                                        hh = hour + "";
                                    }
                                    // Between them, these four branches cover every padding
                                    // combination for minutes and seconds, so each tick sets both
                                    // mm and ss.
                                    if (min < 10 && second >= 10) {
                                        mm = "0" + min;
                                        ss = second + "";
                                    }
                                    if (min < 10 && second < 10) {
                                        mm = "0" + min;
                                        ss = "0" + second;
                                    }
                                    if (min >= 10 && second >= 10) {
                                        mm = min + "";
                                        ss = second + "";
                                    }
                                    if (min >= 10 && second < 10) {
                                        mm = min + "";
                                        ss = "0" + second;
                                    }

                                    mTvProTimesThree.setText(hh + ":" + mm + ":" + ss);
                                }

                                // At zero the label keeps whatever the last tick wrote, and
                                // nothing queries the status again until the next resume.
                                @Override
                                public void onFinish() {

                                }
                            };
                            timer.start();
                        } else {
                            mRlPage.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mRlPage.setVisibility(View.INVISIBLE);
                    }
                } else if (Integer.parseInt(orderStatusEntity.getOrdersInUseNum()) == 0) {
                    isclick = true;
                    Glide.with(getActivity()).load(R.mipmap.ic_scan_bg).into(mIvshow);
                    mTvsur.setTextColor(getResources().getColor(R.color.color_294176));
                    scanLayout.setBackground(getResources().getDrawable(R.drawable.shape_button_blue_bg));
                    mRlPage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                showToast(e.getMessage());
            }
        });

        // Runs alongside the order query, and its reply may arrive in either order. The message
        // icon shows one image for zero unread messages and another for any other count.
        Api.get().getQuerMessage(new SimpleObserver<ReadMessageEntity>() {
            @Override
            protected void onSucceed(BaseResult result) {
                ReadMessageEntity readMessageEntity = (ReadMessageEntity) result.data;
                int noReadNum = readMessageEntity.getNoReadNum();
                if (noReadNum == 0) {
                    Glide.with(getActivity()).load(R.mipmap.ic_message_no).into(mIvMessage);
                } else {
                    Glide.with(getActivity()).load(R.mipmap.ic_message_un).into(mIvMessage);
                }
            }
        });
    }
}

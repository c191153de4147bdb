/*
 * Builds a popup of three linked wheels in code. Moving the province wheel refills the city wheel,
 * and that refills the district wheel, through the onChanged callback every wheel reports to.
 * setProvince must come before defaultValue, show or confirm, because every lookup indexes the
 * province list by the wheels' current positions. Confirm reads the three positions, passes the
 * names to the listener and dismisses. Cancel, confirm and an outside touch all dismiss, and so
 * all reach the DisMissListener.
 */
package com.selnelor.tv.wheelview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnelor.tv.bean.AddressDtailsEntity;
import com.selnelor.tv.ui.adapter.CityWheelAdapter;
import com.selnelor.tv.wheelview.listener.OnAddressChangeListener;
import com.selnelor.tv.wheelview.wheelview.MyArrayWheelAdapter;
import com.selnelor.tv.wheelview.wheelview.MyOnWheelChangedListener;
import com.selnelor.tv.wheelview.wheelview.MyWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / district picker that pops up at the bottom of the screen; "确定" hands the
 * chosen names to the OnAddressChangeListener.
 */
public class ChooseAddressWheel implements MyOnWheelChangedListener {

    /**
     * Told whenever the popup closes, whether by cancel, confirm or a touch outside.
     */
    public interface DisMissListener {
        void windowDismiss();
    }

    private final Activity context;
    private final PopupWindow popupWindow;
    private final MyWheelView provinceWheel;
    private final MyWheelView cityWheel;
    private final MyWheelView districtWheel;
    /**
     * Starts as an empty list so updateCities and confirm can check isEmpty before data arrives;
     * setProvince replaces the reference.
     */
    private List<AddressDtailsEntity.ProvinceEntity> province = new ArrayList<>();
    private OnAddressChangeListener onAddressChangeListener;
    private DisMissListener disMissListener;

    public ChooseAddressWheel(Activity context) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button("取消");
        TextView confirm = button("确定");
        View space = new View(context);
        bar.addView(cancel);
        // A zero-width view with weight 1 takes the spare width, pushing cancel to the left edge
        // and confirm to the right.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        provinceWheel = new MyWheelView(context);
        cityWheel = new MyWheelView(context);
        districtWheel = new MyWheelView(context);
        for (MyWheelView wheel : new MyWheelView[]{provinceWheel, cityWheel, districtWheel}) {
            // Width 0 with weight 1 gives each wheel an equal third of the row.
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // All three wheels share this listener; onChanged tells them apart by identity.
            wheel.addChangingListener(this);
        }
        root.addView(wheels);
        // The last argument makes the popup focusable; together with the transparent background
        // and the outside-touchable flag, a touch outside dismisses it.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (disMissListener != null) {
                    disMissListener.windowDismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    /**
     * Plain text buttons; setPadding takes pixels, not dp.
     */
    private TextView button(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(30, 20, 30, 20);
        return view;
    }

    public void setOnAddressChangeListener(OnAddressChangeListener onAddressChangeListener) {
        this.onAddressChangeListener = onAddressChangeListener;
    }

    public void setDisMissListener(DisMissListener disMissListener) {
        this.disMissListener = disMissListener;
    }

    public void setProvince(List<AddressDtailsEntity.ProvinceEntity> province) {
        this.province = province;
        // setViewAdapter resets the province wheel to item 0, so the first province's cities and
        // districts are the ones shown.
        String[] names = new String[province.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = province.get(i).Name;
        }
        provinceWheel.setViewAdapter(new MyArrayWheelAdapter<>(context, names));
        // setViewAdapter does not fire onChanged, so the city wheel must be refilled here
        // explicitly.
        updateCities();
    }

    /** Selects the named province, city and district where they exist. */
    public void defaultValue(String provinceName, String cityName, String areaName) {
        // Order matters. Setting the province fires onChanged, which rebuilds the city wheel at
        // item 0 before cities are searched; setting the city likewise refills the districts
        // before areas are searched. A name that is not found leaves that wheel, and those below
        // it, on whatever item they were on, for example the first city of a newly chosen
        // province.
        for (int i = 0; i < province.size(); i++) {
            if (province.get(i).Name.equals(provinceName)) {
                provinceWheel.setCurrentItem(i);
                List<AddressDtailsEntity.ProvinceEntity.CityEntity> cities = province.get(i).City;
                for (int j = 0; j < cities.size(); j++) {
                    if (cities.get(j).Name.equals(cityName)) {
                        cityWheel.setCurrentItem(j);
                        List<AddressDtailsEntity.ProvinceEntity.AreaEntity> areas = cities.get(j).Area;
                        for (int k = 0; k < areas.size(); k++) {
                            if (areas.get(k).Name.equals(areaName)) {
                                districtWheel.setCurrentItem(k);
                            }
                        }
                    }
                }
            }
        }
    }

    public void show(View anchor) {
        // Anchored to the bottom of the window holding anchor, spanning its full width.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
        // Only province and city changes cascade; a district change needs no work because confirm
        // reads the district position directly.
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateAreas();
        }
    }

    private void updateCities() {
        // Guards the call from setProvince with an empty list, where get(0) would throw.
        if (province.isEmpty()) {
            return;
        }
        // The new adapter resets the city wheel to 0 without firing onChanged, so the districts
        // are refilled by the direct call below.
        cityWheel.setViewAdapter(new CityWheelAdapter(context, province.get(provinceWheel.getCurrentItem()).City));
        updateAreas();
    }

    private void updateAreas() {
        List<AddressDtailsEntity.ProvinceEntity.AreaEntity> areas = currentCity().Area;
        // A null Area list gives an empty district wheel rather than a failure.
        String[] names = new String[areas == null ? 0 : areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).Name;
        }
        districtWheel.setViewAdapter(new MyArrayWheelAdapter<>(context, names));
    }

    private AddressDtailsEntity.ProvinceEntity.CityEntity currentCity() {
        // Relies on the city position being valid for the selected province. The cascade keeps it
        // valid by resetting the city wheel whenever the province changes.
        return province.get(provinceWheel.getCurrentItem()).City.get(cityWheel.getCurrentItem());
    }

    private void confirm() {
        if (onAddressChangeListener != null && !province.isEmpty()) {
            String area = "";
            List<AddressDtailsEntity.ProvinceEntity.AreaEntity> areas = currentCity().Area;
            // A city with no districts reports an empty area string.
            if (areas != null && !areas.isEmpty()) {
                area = areas.get(districtWheel.getCurrentItem()).Name;
            }
            onAddressChangeListener.onAddressChange(province.get(provinceWheel.getCurrentItem()).Name, currentCity().Name, area);
        }
        // Runs even with no listener or no data, so confirm always closes the popup.
        popupWindow.dismiss();
    }
}

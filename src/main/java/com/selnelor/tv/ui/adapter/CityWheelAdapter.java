/*
 * Shows each city's Name on a wheel, relying on the base class to fetch the entry by index.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;

import com.selnelor.tv.bean.AddressDtailsEntity;

import java.util.List;

public class CityWheelAdapter extends BaseWheelAdapter<AddressDtailsEntity.ProvinceEntity.CityEntity> {
    public CityWheelAdapter(Context context, List<AddressDtailsEntity.ProvinceEntity.CityEntity> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getItemText(int index) {
        AddressDtailsEntity.ProvinceEntity.CityEntity data = getItemData(index);
        // getItemData yields null outside the list, so such an index gives null text instead of
        // throwing.
        return data != null ? data.Name : null;
    }
}

package com.zaltavel.mf.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltavel.mf.utils.LogUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * A java.util.Observer that only logs when updated. It is also Parcelable with no state:
 * writeToParcel writes nothing, and CREATOR builds a fresh instance without reading from the
 * parcel.
 */
public class MyObserver implements Observer, Parcelable{

    public MyObserver(){};
    public MyObserver(Parcel pl){};

    @Override
    public void update(Observable observable, Object data) {
        LogUtil.i(this, "观察者更新");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
    public static final Parcelable.Creator<MyObserver> CREATOR = new Parcelable.Creator<MyObserver>() {
        public MyObserver[] newArray(int size) {
            return new MyObserver[size];
        }

        public MyObserver createFromParcel(Parcel source) {
            // The parcel constructor reads nothing, so the source parcel's read position is left
            // where it was.
            return new MyObserver(source);
        }
    };
}

/*
 * Holds an id and name copied from a dictionary response entry. The same object can also be
 * rebuilt from a Parcel through CREATOR.
 */
package com.example.xiaohe.gooddirector.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.xiaohe.gooddirector.model.DataDictionaryResult;

/**
 * 数据字典条目（栏目、标签、职位）。MusicModel把它放进Parcel，所以是Parcelable。
 */
public class DataDictionaryBean implements Parcelable {
    private String id;
    private String name;

    public DataDictionaryBean(DataDictionaryResult.BaseDataDictionary dictionary) {
        id = dictionary.id;
        name = dictionary.name;
    }

    /**
     * Reads in the order that writeToParcel writes, id then name. Changing one order without the
     * other swaps the two fields.
     */
    protected DataDictionaryBean(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<DataDictionaryBean> CREATOR = new Creator<DataDictionaryBean>() {
        @Override
        public DataDictionaryBean createFromParcel(Parcel in) {
            return new DataDictionaryBean(in);
        }

        @Override
        public DataDictionaryBean[] newArray(int size) {
            return new DataDictionaryBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // Zero because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}

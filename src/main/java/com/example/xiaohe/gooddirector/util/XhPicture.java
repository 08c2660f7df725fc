/*
 * Holds one picture entry (id, file path, angle and selection flag) and lets it travel between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor must keep
 * the same field order: id, path, angle. isSelected is not written, so a copy rebuilt by CREATOR
 * has it false.
 */
package com.example.xiaohe.gooddirector.util;

import android.os.Parcel;
import android.os.Parcelable;

public class XhPicture implements Parcelable
{
    public static final Creator<XhPicture> CREATOR = new Creator<XhPicture>()
    {
        @Override
        public XhPicture createFromParcel(Parcel parcel)
        {
            return new XhPicture(parcel);
        }

        @Override
        public XhPicture[] newArray(int i)
        {
            return new XhPicture[i];
        }
    };

    private int angle = 0;

    private long id;

    private String path;

    private boolean isSelected;

    public XhPicture()
    {
    }

    public XhPicture(long id, String path, int angle, boolean isSelected)
    {
        this.id = id;
        this.path = path;
        this.angle = angle;
        this.isSelected = isSelected;
    }

    /**
     * The read order mirrors writeToParcel; changing one without the other shifts every following
     * value.
     */
    private XhPicture(Parcel parcel)
    {
        this.id = parcel.readLong();
        this.path = parcel.readString();
        this.angle = parcel.readInt();
    }

	/**
	 * The boxed parameters are unboxed on assignment, so a null id or angle throws
	 * NullPointerException.
	 */
	public XhPicture(Long id, String path, Integer angle) {
		this.id = id;
		this.path = path;
		this.angle = angle;

	}

    @Override
    public int describeContents()
    {
        return 0;
    }

    public int getAngle()
    {
        return angle;
    }

    public long getId()
    {
        return id;
    }

    public String getPath()
    {
        return path;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setAngle(int angle)
    {
        this.angle = angle;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeLong(this.id);
        parcel.writeString(this.path);
        parcel.writeInt(this.angle);
    }
}

/*
 * Value object for one drawing, holding an id, a name, a count and a label image string, with no
 * setters. It is passed between screens as a Parcelable. CREATOR rebuilds it through the Parcel
 * constructor. Equality and hashing use id, name and labelImage, but not count.
 */
package com.rentavio.howtodraw_ninjaturtles.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Drawing implements Parcelable {

    public static final Creator CREATOR = new Creator() {
        public Drawing createFromParcel(Parcel in) {
            return new Drawing(in);
        }

        public Drawing[] newArray(int size) {
            return new Drawing[size];
        }
    };
    private int id;
    private String name;
    private int count;
    private String labelImage;


    public Drawing(int id, String name, int count, String labelImage) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.labelImage = labelImage;
    }

    /**
     * Reads int, String, int, String in exactly the order writeToParcel writes them. Changing the
     * order on one side shifts every later field.
     */
    public Drawing(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.count = in.readInt();
        this.labelImage = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getLabelImage() {
        return labelImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeInt(count);
        parcel.writeString(labelImage);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Drawing)) {
            return false;
        }

        Drawing drawing = (Drawing) o;

        if (id != drawing.id) {
            return false;
        }
        if (!labelImage.equals(drawing.labelImage)) {
            return false;
        }
        if (!name.equals(drawing.name)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + name.hashCode();
        result = 31 * result + labelImage.hashCode();
        return result;
    }

}

/*
 * Wraps a list of shop categories in which each Category has an id, a title and a nested patterns
 * list of further Category objects, so the data can form a tree. Both levels implement Parcelable.
 * The outer list goes through the typed-list calls with Category.CREATOR, while patterns go
 * through the generic writeList and readList with Category's class loader. Each class has a
 * protected Parcel constructor and a public readFromParcel, and both read the same sequence that
 * its writeToParcel writes.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShopCategoryData implements Parcelable{
    private List<Category> list;

    public static class Category implements Parcelable{

        private int id;
        private String title;
        private List<Category> patterns;

        public int getId() {
            return id;
        }

        public List<Category> getPatterns() {
            return patterns;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Overwrites this object's fields from the Parcel in writeToParcel's order, replacing any
         * earlier patterns list with a new one.
         */
        public void readFromParcel(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
            patterns = new ArrayList<>();
            // readList needs Category's class loader to resolve each element's stored class name
            // back to Category, which lets nested patterns of any depth be rebuilt.
            in.readList(patterns,Category.class.getClassLoader());
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPatterns(List<Category> patterns) {
            this.patterns = patterns;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Category() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.title);
            // writeList stores each element together with its class name, which is why the read
            // side passes a class loader.
            dest.writeList(this.patterns);
        }

        protected Category(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
            // A fresh list is created before it is filled, so patterns is never null after reading
            // from a Parcel.
            patterns = new ArrayList<>();
            in.readList(patterns,Category.class.getClassLoader());
        }

        public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
            @Override
            public Category createFromParcel(Parcel source) {
                return new Category(source);
            }

            @Override
            public Category[] newArray(int size) {
                return new Category[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        // Uses the typed form, which stores no class names per element, so it must stay paired
        // with writeTypedList in writeToParcel.
        this.list = in.createTypedArrayList(Category.CREATOR);
    }

    public List<Category> getList() {
        return list;
    }

    public void setList(List<Category> list) {
        this.list = list;
    }

    public ShopCategoryData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    protected ShopCategoryData(Parcel in) {
        this.list = in.createTypedArrayList(Category.CREATOR);
    }

    public static final Parcelable.Creator<ShopCategoryData> CREATOR = new Parcelable.Creator<ShopCategoryData>() {
        @Override
        public ShopCategoryData createFromParcel(Parcel source) {
            return new ShopCategoryData(source);
        }

        @Override
        public ShopCategoryData[] newArray(int size) {
            return new ShopCategoryData[size];
        }
    };
}

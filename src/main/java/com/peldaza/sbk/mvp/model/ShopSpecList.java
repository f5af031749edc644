/*
 * Models product spec data in two shapes: a JSON-fillable list of SpecData groups, each with a
 * type, a name and a list of Spec entries, and the Spec entry itself. With no @SerializedName,
 * JSON keys come from the Java field names under Gson's naming policy, such as spec_list and
 * spec_id. Only Spec is Parcelable, which lets ShopGoodsDetail parcel its specs; ShopSpecList and
 * SpecData cannot be written to a Parcel.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShopSpecList {


    private List<SpecData> list;

    public List<SpecData> getList() {
        return list;
    }

    public void setList(List<SpecData> list) {
        this.list = list;
    }

    /**
     * A named group of Spec entries; spec_list stays null when the JSON omits it.
     */
    public static class SpecData {
        private String type;
        private String name;
        private List<Spec> spec_list;

        public String getName() {
            return name;
        }

        public List<Spec> getSpec_list() {
            return spec_list;
        }

        public String getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSpec_list(List<Spec> spec_list) {
            this.spec_list = spec_list;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static class Spec implements Parcelable{
        private int spec_id;
        private String name;
        private String title;
        private String val;

        public String getName() {
            return name;
        }

        public int getSpec_id() {
            return spec_id;
        }

        public String getTitle() {
            return title;
        }

        public String getVal() {
            return val;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSpec_id(int spec_id) {
            this.spec_id = spec_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVal(String val) {
            this.val = val;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes spec_id, name, title and val in that order; readFromParcel and the Parcel
         * constructor read the same order, so all three must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.spec_id);
            dest.writeString(this.name);
            dest.writeString(this.title);
            dest.writeString(this.val);
        }

        public Spec() {
        }

        /**
         * Overwrites this Spec in place and repeats the Parcel constructor's reads.
         */
        public void readFromParcel(Parcel in) {
            this.spec_id = in.readInt();
            this.name = in.readString();
            this.title = in.readString();
            this.val = in.readString();
        }

        protected Spec(Parcel in) {
            this.spec_id = in.readInt();
            this.name = in.readString();
            this.title = in.readString();
            this.val = in.readString();
        }

        /**
         * ShopGoodsDetail passes this to createTypedArrayList to rebuild each entry of its specs
         * list.
         */
        public static final Creator<Spec> CREATOR = new Creator<Spec>() {
            @Override
            public Spec createFromParcel(Parcel source) {
                return new Spec(source);
            }

            @Override
            public Spec[] newArray(int size) {
                return new Spec[size];
            }
        };
    }
}

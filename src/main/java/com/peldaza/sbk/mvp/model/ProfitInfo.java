/*
 * Holds one detail entry of the profit list: an id, a type code with its display text, an income
 * and an expenditure figure, a note and an update-time string. Getters and setters expose the
 * fields, and isIncome classifies the entry by its income value. Parcelable support lets instances
 * travel in Android Parcels: writeToParcel and the Parcel constructor handle the same seven values
 * in the same order.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的收益界面全部明细item的model
 */
public class ProfitInfo implements Parcelable {
    /**
     * ID
     */
    private int id;
    /**
     * 交易类型
     */
    private int ftype;
    /**
     * 交易类型描述
     */
    private String ftype_text = "";
    /**
     * 收入（余额增加）
     */
    private int income;
    /**
     * 支出（余额减少）
     */
    private int expenditure;
    /**
     * 交易备注
     */
    private String content = "";
    /**
     * 更新时间
     */
    private String uptime = "";

    /**
     * True only when income is strictly positive. Income 0 with expenditure 500 gives false, and a
     * negative income also gives false, because expenditure is never consulted.
     */
    public boolean isIncome() {
        return income > 0;
    }

    public String getContent() {
        return content;
    }

    public int getExpenditure() {
        return expenditure;
    }

    public int getFtype() {
        return ftype;
    }

    public String getFtypeText() {
        return ftype_text;
    }

    public int getId() {
        return id;
    }

    public int getIncome() {
        return income;
    }

    public String getUptime() {
        return uptime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpenditure(int expenditure) {
        this.expenditure = expenditure;
    }

    public void setFtype(int ftype) {
        this.ftype = ftype;
    }

    public void setFtype_text(String ftype_text) {
        this.ftype_text = ftype_text;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public ProfitInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (id, ftype, ftype_text, income, expenditure, content, uptime) must match
        // the reads in the Parcel constructor exactly, since a Parcel carries no field names.
        dest.writeInt(this.id);
        dest.writeInt(this.ftype);
        dest.writeString(this.ftype_text);
        dest.writeInt(this.income);
        dest.writeInt(this.expenditure);
        dest.writeString(this.content);
        dest.writeString(this.uptime);
    }

    protected ProfitInfo(Parcel in) {
        this.id = in.readInt();
        this.ftype = in.readInt();
        // A null string that a setter stored and writeToParcel wrote comes back as null here, so
        // the empty-string defaults hold only for freshly constructed objects.
        this.ftype_text = in.readString();
        this.income = in.readInt();
        this.expenditure = in.readInt();
        this.content = in.readString();
        this.uptime = in.readString();
    }

    public static final Parcelable.Creator<ProfitInfo> CREATOR = new Parcelable.Creator<ProfitInfo>() {
        @Override
        public ProfitInfo createFromParcel(Parcel source) {
            return new ProfitInfo(source);
        }

        @Override
        public ProfitInfo[] newArray(int size) {
            return new ProfitInfo[size];
        }
    };
}

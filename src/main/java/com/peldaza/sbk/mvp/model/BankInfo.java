/*
 * Describes one bank card and lets it travel between Android components as a Parcelable. Fields
 * are written to a Parcel in a fixed order and read back in that same order by the protected
 * constructor. Equality rests on the id alone. getShortName builds display text from the card tail
 * through an application string resource.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;

public class BankInfo implements Parcelable{
    /**
     * 银行卡信息
     */
    private String id;
    private String name;
    private String bank_name;
    private String card_type;
    private String addtime;
    private String card_tail;
    private String bank_ico;
    /**
     * UI selection state for this card. It starts false and is carried through the parcel as a
     * byte.
     */
    private boolean selected=false;
    private String is_open;

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Two cards are equal when their ids match under TextUtils.equals, which also counts two null
     * ids as equal; every other field is ignored. A list lookup by contains or indexOf therefore
     * finds any card with the same id.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BankInfo){
            BankInfo info= (BankInfo) obj;
            return TextUtils.equals(info.getId(),getId());
        }
        return false;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getBankName() {
        return bank_name;
    }

    public String getCardTail() {
        return card_tail;
    }

    public String getCardType() {
        return card_type;
    }

    public String getBankIco() {
        return bank_ico;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBank_ico(String bank_ico) {
        this.bank_ico = bank_ico;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setCard_tail(String card_tail) {
        this.card_tail = card_tail;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getShortName(){
        // Reads the format from the application's resources, so it needs
        // BaoKuApplication.getInstance() to return the running application. card_tail fills the
        // format's argument.
        return BaoKuApplication.getInstance().getResources().getString(R.string.bank_des_format,card_tail);
    }

    public static final Parcelable.Creator<BankInfo> CREATOR = new Parcelable.Creator<BankInfo>() {
        @Override
        public BankInfo createFromParcel(Parcel source) {
            return new BankInfo(source);
        }

        @Override
        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in BaoKuApplication(Parcel). A field
        // added in one place but not at the same position in the other shifts every later value.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.bank_name);
        dest.writeString(this.card_type);
        dest.writeString(this.addtime);
        dest.writeString(this.card_tail);
        dest.writeString(this.bank_ico);
        // The boolean is stored as byte 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.is_open);
    }

    /**
     * The no-argument constructor lets callers build an empty card and fill it through the
     * setters.
     */
    public BankInfo() {
    }

    protected BankInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.bank_name = in.readString();
        this.card_type = in.readString();
        this.addtime = in.readString();
        this.card_tail = in.readString();
        this.bank_ico = in.readString();
        this.selected = in.readByte() != 0;
        this.is_open = in.readString();
    }
}

/*
 * Holds one account record as plain fields with getters and setters: an id, a type string,
 * identity and legal-person text fields, an int status, and a balance and a frozen balance as long
 * values. Nothing here computes or validates anything. Each setter stores its argument unchanged,
 * and each getter returns the field as stored.
 */
package com.peldaza.sbk.mvp.model;

public class AccountInfo {
    /**
     * id : 1
     * type : 1
     * id_card :
     * id_name :
     * bank_txt_url :
     * legal_person :
     * legal_person_card_type :
     * legal_person_card_no :
     * status : 1
     * balance : 1
     * frozen_balance : 1;
     */

    private long             id;
    private String           type;
    /**
     * id_card, id_name, bank_txt_url, legal_person and legal_person_card_no start as empty
     * strings. Their getters therefore return non-null text even when nothing was ever set.
     */
    private String           id_card                = "";
    private String           id_name                = "";
    private String           bank_txt_url           = "";
    private String           legal_person           = "";
    /**
     * Unlike its neighbours, legal_person_card_type has no initial value, so it reads as null
     * until set; type does too.
     */
    private String           legal_person_card_type;
    private String           legal_person_card_no   = "";
    private int              status;
    /**
     * balance and frozen_balance are stored side by side as longs. Nothing here derives one from
     * the other or compares them.
     */
    private long              balance;
    private long              frozen_balance;

    public long getBalance() {
        return balance;
    }

    public String getBankTxtUrl() {
        return bank_txt_url;
    }

    public long getFrozenBalance() {
        return frozen_balance;
    }

    public long getId() {
        return id;
    }

    public String getIdCard() {
        return id_card;
    }

    public String getIdName() {
        return id_name;
    }

    public String getLegal_person() {
        return legal_person;
    }

    public String getLegal_person_card_no() {
        return legal_person_card_no;
    }

    public String getLegal_person_card_type() {
        return legal_person_card_type;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setBank_txt_url(String bank_txt_url) {
        this.bank_txt_url = bank_txt_url;
    }

    public void setFrozen_balance(long frozen_balance) {
        this.frozen_balance = frozen_balance;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public void setId_name(String id_name) {
        this.id_name = id_name;
    }

    public void setLegal_person(String legal_person) {
        this.legal_person = legal_person;
    }

    public void setLegal_person_card_no(String legal_person_card_no) {
        this.legal_person_card_no = legal_person_card_no;
    }

    public void setLegal_person_card_type(String legal_person_card_type) {
        this.legal_person_card_type = legal_person_card_type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}

package cz.dravidor.ukolnicek;

import java.util.Date;

/**
 * One item of the shopping list. datum is when it was made; checkDatum starts equal to it and is
 * the time of ticking while the item is bought. Gson saves it field by field.
 */
public class Polozka {

    private String mNazev;
    private String mType;
    private int mPocet;
    private boolean mKoupeno;
    private Date mDatum;
    private Date mCheckDatum;

    public Polozka(String nazev, String type, int pocet, boolean koupeno) {
        this.mNazev = nazev;
        this.mType = type;
        this.mPocet = pocet;
        this.mKoupeno = koupeno;
        this.mDatum = new Date();
        this.mCheckDatum = mDatum;
    }

    public String getNazev() {
        return mNazev;
    }

    public void setNazev(String nazev) {
        mNazev = nazev;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public int getPocet() {
        return mPocet;
    }

    public void setPocet(int pocet) {
        mPocet = pocet;
    }

    public boolean isKoupeno() {
        return mKoupeno;
    }

    public void setKoupeno(boolean koupeno) {
        mKoupeno = koupeno;
    }

    public Date getDatum() {
        return mDatum;
    }

    public Date getCheckDatum() {
        return mCheckDatum;
    }

    public void setCheckDatum(Date checkDatum) {
        mCheckDatum = checkDatum;
    }
}

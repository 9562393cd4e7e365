// Replacement of the support library (not its published build): one row of the table mvncoreBannedWord.
package net.myvietnam.enterprise.db;

import java.sql.Timestamp;

public class BannedWordBean {

    private int bannedWordID;
    private String word;
    private String replacementToken;
    private int option;
    private int status;
    private int type;
    private String note;
    private Timestamp expireDate;
    private Timestamp creationDate;
    private Timestamp modifiedDate;

    public int getBannedWordID() { return bannedWordID; }
    public void setBannedWordID(int bannedWordID) { this.bannedWordID = bannedWordID; }

    public String getWord() { return word; }
    public void setWord(String word) { this.word = word; }

    public String getReplacementToken() { return replacementToken; }
    public void setReplacementToken(String replacementToken) { this.replacementToken = replacementToken; }

    public int getOption() { return option; }
    public void setOption(int option) { this.option = option; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }

    public Timestamp getExpireDate() { return expireDate; }
    public void setExpireDate(Timestamp expireDate) { this.expireDate = expireDate; }

    public Timestamp getCreationDate() { return creationDate; }
    public void setCreationDate(Timestamp creationDate) { this.creationDate = creationDate; }

    public Timestamp getModifiedDate() { return modifiedDate; }
    public void setModifiedDate(Timestamp modifiedDate) { this.modifiedDate = modifiedDate; }
}

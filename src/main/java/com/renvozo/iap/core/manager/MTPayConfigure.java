/*
 * Holds four configuration strings in one lazily created, process-wide instance, filled through
 * setters and read through getters.
 */
package com.renvozo.iap.core.manager;

public class MTPayConfigure {

    private String SIG_APP_ID;
    private String GID;
    private String CLIENT_ID;
    private String CHANNEL;
    /**
     * volatile so that a thread which sees a non-null value in the unlocked first check also sees
     * the fully constructed object.
     */
    private static volatile MTPayConfigure instance;

    private MTPayConfigure() {
    }

    public static MTPayConfigure getInstance() {
        if (instance == null) {
            synchronized (MTPayConfigure.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and acquiring the lock.
                if (instance == null) {
                    instance = new MTPayConfigure();
                }
            }
        }

        return instance;
    }

    public void setSIG_APP_ID(String SIG_APP_ID) {
        this.SIG_APP_ID = SIG_APP_ID;
    }

    public void setGID(String GID) {
        this.GID = GID;
    }

    public void setCLIENT_ID(String CLIENT_ID) {
        this.CLIENT_ID = CLIENT_ID;
    }

    public void setCHANNEL(String CHANNEL) {
        this.CHANNEL = CHANNEL;
    }

    public String getSIG_APP_ID() {
        return this.SIG_APP_ID;
    }

    public String getGID() {
        return this.GID;
    }

    public String getCLIENT_ID() {
        return this.CLIENT_ID;
    }

    public String getCHANNEL() {
        return this.CHANNEL;
    }
}

package com.renvavex.bikesampa.basicas;

/**
 * Result of a password request: a message plus an error flag stored as text.
 */
public class RSSenhaSolicitada {
    private String msg;
    private String houveErro;
    
    /**
     * Leaves houveErro null. Set it before calling isHouveErro, which would otherwise throw
     * NullPointerException.
     */
    public RSSenhaSolicitada() {}
    
    public RSSenhaSolicitada(String _msg, String _houveErro) {
        msg = _msg;
        houveErro = _houveErro;
    }
    /**
     * @return the msg
     */
    public String getMsg() {
        return msg;
    }
    /**
     * @param msg the msg to set
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
    /**
     * @return the houveErro
     */
    public boolean isHouveErro() {
        return houveErro.equals( "False" );
    }
    /**
     * @param houveErro the houveErro to set
     */
    public void setHouveErro(boolean houveErro) {
        this.houveErro = houveErro ? "False" : "True";
    }
}

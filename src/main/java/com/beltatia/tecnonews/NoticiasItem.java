/*
 * Immutable value for one row of the news list, filled once through the constructor and read by
 * NoticiasViewAdapter when it binds a row. All seven fields are strings, and nothing here checks
 * them for null.
 */
package com.beltatia.tecnonews;

class NoticiasItem {

    private final String page_url;
    private final String title;
    private final String pub_date;
    private final String link;
    private final String urlImagen;
    private final String tiporegistro;
    private final String idnoticia;

    /**
     * Takes seven arguments of the same type, so swapping two still compiles; callers must keep
     * this exact order.
     */
    public NoticiasItem(String page_url,String title, String pub_date,String link, String urlImagen,String tiporegistro,String idnoticia) {
        this.page_url = page_url;
        this.title= title;
        this.pub_date = pub_date;
        this.link= link;
        this.urlImagen = urlImagen;
        this.tiporegistro=tiporegistro;
        this.idnoticia=idnoticia;
    }

    public String getLink()
    {
    return link;
    }

    public String getPage_url()
    {
    return page_url;
    }

    public String getTitle()
    {
    return title;
    }

    public String getPub_date() {
        return pub_date;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public String getTiporegistro() {
        return tiporegistro;
    }

    public String getIdnoticia() {
        return idnoticia;
    }

    }

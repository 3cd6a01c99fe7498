/*
 * Holds one PDF's name, date, size and path as strings, given to the constructor or set later
 * through setters. It is Serializable so that PdfDisplayFragment can put a list of them into a
 * fragment's arguments Bundle.
 */
package com.lannovex.pdftools.Model;

import java.io.Serializable;

public class AllFile implements Serializable {
    /**
     * All four are kept exactly as given, with no parsing or checks.
     */
    private String pdf_name, pdf_date, pdf_size,pdf_path;


    public String getPdf_name() {
        return pdf_name;
    }

    public String getPdf_date() {
        return pdf_date;
    }

    public void setPdf_name(String pdf_name) {
        this.pdf_name = pdf_name;
    }

    public void setPdf_date(String pdf_date) {
        this.pdf_date = pdf_date;
    }

    public void setPdf_size(String pdf_size) {
        this.pdf_size = pdf_size;
    }

    public void setPdf_path(String pdf_path) {
        this.pdf_path = pdf_path;
    }

    public String getPdf_size() {
        return pdf_size;
    }

    public String getPdf_path() {
        return pdf_path;
    }

    /**
     * All four parameters are Strings, so the compiler cannot catch arguments given in the wrong
     * order of name, date, size, path.
     */
    public AllFile(String pdf_name, String pdf_date, String pdf_size,String pdf_path) {
        this.pdf_name = pdf_name;
        this.pdf_date = pdf_date;
        this.pdf_size = pdf_size;
        this.pdf_path = pdf_path;
    }
}

package com.lannovex.pdftools.Utility;

public class Utils {

    /*Activity Request code*/

    public static int select_file_request_code = 10;

}

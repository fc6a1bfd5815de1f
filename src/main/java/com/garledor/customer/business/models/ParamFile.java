package com.garledor.customer.business.models;

import java.io.File;

/**
 * One multipart file part: the part's name and the file sent under it.
 */
public class ParamFile {

    /**
     * The part name the server reads the file under.
     */
    private String key;
    private File file;

    /**
     * Neither argument is checked. A null file only fails when the part is built.
     */
    public ParamFile(String key, File file) {
        this.key = key;
        this.file = file;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }

}

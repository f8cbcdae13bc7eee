/*
 * Carries a file name and PrintData for printing; always valid.
 */
package com.talnodex.plugin.js.entity;

import com.talnodex.print.data.PrintData;

public class PrintFileParam extends ParamBase {
    private String fileName;
    private PrintData data;

    public PrintData getData() {
        return data;
    }

    public void setData(PrintData data) {
        this.data = data;
    }

    /**
     * fileName has only a getter, so nothing in this class assigns it.
     */
    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}

/*
 * Plain container for an input image path, an output path and three record lists: line records,
 * text records and a mixed list of EditRecord entries that getType tells apart. Every field starts
 * null, and each setter stores the given reference as it is.
 */
package com.xinlan.imageeditlibrary.editimage.view.entity;

import java.util.List;

public class EditData {
    private String imagePath;
    private String outputPath;
    private List<LineRecord> lineRecords;
    private List<TextRecord> textRecords;
    private List<EditRecord> records;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public List<LineRecord> getLineRecords() {
        return lineRecords;
    }

    public void setLineRecords(List<LineRecord> lineRecords) {
        this.lineRecords = lineRecords;
    }

    public List<TextRecord> getTextRecords() {
        return textRecords;
    }

    public void setTextRecords(List<TextRecord> textRecords) {
        this.textRecords = textRecords;
    }

    public List<EditRecord> getRecords() {
        return records;
    }

    public void setRecords(List<EditRecord> records) {
        this.records = records;
    }
}

// Stands in for com.arialyy.aria.core.inf.AbsNormalEntity (Aria download manager): a task with one URL and one file.
package com.arialyy.aria.core.inf;

public abstract class AbsNormalEntity extends AbsEntity {
    String url;
    String fileName;
    boolean isGroupChild;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
}

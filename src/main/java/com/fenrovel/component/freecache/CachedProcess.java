/*
 * Holds a running process's pid, package, uid and label. Ordering compares labels, while equality
 * and hash use only the uid, so two processes with the same uid count as equal even when their
 * pids differ.
 */
package com.fenrovel.component.freecache;

final class CachedProcess implements Comparable {
    private int pid;
    private String label;
    private String pkg;
    private int uid;

    @Override
    public final int compareTo(Object object) {
        CachedProcess another = (CachedProcess) object;
        return label.compareTo(another.label);
    }

    final String getPkg() {
        return pkg;
    }

    final void setPkg(String pkg) {
        this.pkg = pkg;
    }

    final int getPid() {
        return pid;
    }

    final void setPid(int pid) {
        this.pid = pid;
    }

    final void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public final int hashCode() {
        // The hash comes from the uid alone, in step with equals. For example, uid 10050 gives 31
        // + 10050 = 10081.
        int prime = 31;
        int result = 1;
        result = prime * result + uid;
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CachedProcess other = (CachedProcess) obj;
        if (uid != other.uid)
            return false;
        return true;
    }

}

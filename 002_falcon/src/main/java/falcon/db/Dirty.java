/*
 * Change-state flags for a record, updated, new and deleted, each with a getter and a setter.
 */
package falcon.db;

/**
 * 現在処理の状態を保持するinterface<br>
 *
 */
public interface Dirty {
    public boolean isUpdated();

    public void setUpdated(boolean updated);
    
    public boolean isNew();
    
    public void setNew(boolean isNew);
    
    public boolean isDeleted();
    
    public void setDeleted(boolean deleted);
}

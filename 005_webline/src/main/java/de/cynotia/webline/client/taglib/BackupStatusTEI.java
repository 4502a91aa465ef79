package de.cynotia.webline.client.taglib;

import de.cynotia.webline.client.beans.BackupStatusBean;

/**
 * Custom-Tag which exposes the {@link BackupStatusBean}
 * 
 */
public class BackupStatusTEI extends BeanTEI{
  /**
   * Holds the fully qualified name of BackupStatusBean.
   */
  String className = BackupStatusBean.class.getName();
}

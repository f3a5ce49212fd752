package com.vellanix.form;

/**
 * Type of PanelThreadMonitor's unused db field.
 */
class DataAccess {
}

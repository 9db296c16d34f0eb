// Replacement of com.jbns.util (an outside library that no registry serves), written from its callers.
package com.jbns.util.sql;

import java.sql.Connection;

// a pooled connection: handed back with ConnectionManager.returnConnection, not closed
public interface DBConnection extends Connection {
}

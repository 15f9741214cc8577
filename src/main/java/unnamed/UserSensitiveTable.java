package unnamed;

/**
 * Marks a table whose rows belong to one user (they carry a userId column).
 */
public interface UserSensitiveTable {
}

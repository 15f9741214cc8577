/*
 * Public deprecated entry point that runs PaperPdfMigration.migrate.
 */
package unnamed;

public class LegacyCleanup {
    @Deprecated
    public static void migratePaperPdfs() {
        PaperPdfMigration.migrate();
    }
}

/*
 * Checks that ServerConfig reports a missing file while keeping its defaults, and that values
 * stored to XML come back in a new instance, with a loaded seed also reseeding Constants.
 */
package de.fh.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.fh.Constants;
import de.fh.networking.ServerConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir
    Path dir;

    @Test
    void missingFileIsReportedAndStoredSettingsComeBack() throws Exception {
        String file = dir.resolve("server.cfg").toString();
        ServerConfig config = new ServerConfig();
        assertThrows(FileNotFoundException.class, () -> config.loadFromXML(file));
        assertEquals(Constants.DEFAULT_PORT, config.getPort());
        // The setting is kept as the string "true".
        assertEquals("true", config.get("allowEvents"));

        config.setPort(6001);
        config.setRunWithLocalAgent(true);
        config.setRandomSeed(42);
        config.storeToXML(file);
        // Resetting the seed after storing shows that the later load, not this setter, puts 42
        // back into Constants.randomSeed.
        config.setRandomSeed(0);

        ServerConfig loaded = new ServerConfig();
        loaded.loadFromXML(file);
        assertEquals(6001, loaded.getPort());
        assertEquals(true, loaded.isRunWithLocalAgent());
        assertEquals(Constants.DEFAULT_MAX_NR_OF_PLAYERS, loaded.getMaxNrOfPlayers());
        assertEquals(42, Constants.randomSeed, "a loaded seed reseeds the games");
        // Resets the static seed so later tests do not run with 42.
        loaded.setRandomSeed(0);
        new File(file).delete();
    }
}

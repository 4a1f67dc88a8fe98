/* Stand-in for the mission-file library: reads a mission file written by ARMavlinkFileGenerator, item by item. */
package com.renrinix.arsdk.armavlink;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ARMavlinkFileParser {

    public ARMavlinkMissionItemList parseFile(String path) throws ARMavlinkException {
        ARMavlinkMissionItemList list = new ARMavlinkMissionItemList();
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            String header = reader.readLine();
            if (header == null || !header.trim().equals(ARMavlinkFileGenerator.HEADER)) {
                throw new ARMavlinkException("not a mission file: " + path);
            }
            String line;
            int lineNumber = 1;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] fields = line.trim().split("\\s+");
                if (fields.length != 12) {
                    throw new ARMavlinkException("bad mission item at line " + lineNumber + " of " + path);
                }
                try {
                    list.add(new ARMavlinkMissionItem(Integer.parseInt(fields[3]), Integer.parseInt(fields[2]),
                            Float.parseFloat(fields[4]), Float.parseFloat(fields[5]), Float.parseFloat(fields[6]),
                            Float.parseFloat(fields[7]), Float.parseFloat(fields[8]), Float.parseFloat(fields[9]),
                            Float.parseFloat(fields[10])));
                } catch (NumberFormatException e) {
                    throw new ARMavlinkException("bad mission item at line " + lineNumber + " of " + path, e);
                }
            }
        } catch (IOException e) {
            throw new ARMavlinkException("cannot read mission file " + path, e);
        }
        return list;
    }

    /**
     * This does nothing in the stub, which keeps no state between parses; the library's parser
     * frees its native resources here.
     */
    public void dispose() {
    }
}

package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;

/**
 * Test helper: the hiscore record as CGameLogics2 writes it (UTF name, int score, int character).
 */
final class Hiscores {
    String[] names = new String[5];
    int[] scores = new int[5];
    int[] characters = new int[5];
    int count;

    /**
     * The table in the store; a store without a record holds an empty one.
     */
    static Hiscores read() throws Exception {
        Hiscores table = new Hiscores();
        GameEngine.openStore("mt_hscores");
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(GameEngine.readRecord(0)));
            while (in.available() > 0) {
                table.names[table.count] = in.readUTF();
                table.scores[table.count] = in.readInt();
                table.characters[table.count++] = in.readInt();
            }
        } catch (InvalidRecordIDException e) {
            table.count = 0;
        }
        GameEngine.closeStore();
        return table;
    }

    /**
     * Writes entries of name, score and character.
     */
    static void write(Object[] entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < entries.length; i += 3) {
            out.writeUTF((String) entries[i]);
            out.writeInt(((Integer) entries[i + 1]).intValue());
            out.writeInt(((Integer) entries[i + 2]).intValue());
        }
        byte[] data = bytes.toByteArray();
        GameEngine.openStore("mt_hscores");
        GameEngine.writeRecord(0, data, 0, data.length);
        GameEngine.closeStore();
    }
}

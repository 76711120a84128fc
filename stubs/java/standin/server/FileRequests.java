/*
 * Stand-in of the app's server (the real one cannot be had): the file channel. The apps cut media
 * and files into sheets (128 KB) and send them one request at a time; the server keeps the sheets
 * of each file under the file's hash (lordHash) and serves them back to any logged-in account.
 */
package standin.server;

import com.google.protobuf.ByteString;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import batprotobuf.File;

/** The file requests and the sheets kept. */
final class FileRequests {
    static final int REQ_UP_FILE = 0xb0000003;
    static final int RES_UP_FILE = 0xb0000004;
    static final int REQ_GET_FILE = 0xb0000005;
    static final int RES_GET_FILE = 0xb0000006;
    static final int REQ_DEL_FILE = 0xb0000007;
    static final int RES_DEL_FILE = 0xb0000008;
    static final int REQ_FIND_FILE = 0xb0000009;
    static final int RES_FIND_FILE = 0xb000000a;

    /** One stored sheet. */
    private static final class Sheet {
        final String hash;
        final ByteString data;

        Sheet(String hash, ByteString data) {
            this.hash = hash;
            this.data = data;
        }
    }

    /** lordHash → sheetId → sheet. */
    private final Map<String, TreeMap<Integer, Sheet>> files = new HashMap<>();

    private FileRequests() {
    }

    /** Whether the request is one of the file channel's. */
    static boolean isFileRequest(int crcId) {
        return crcId == REQ_UP_FILE || crcId == REQ_GET_FILE || crcId == REQ_DEL_FILE || crcId == REQ_FIND_FILE;
    }

    static void register(Map<Integer, RequestHandler> table) {
        FileRequests f = new FileRequests();
        table.put(REQ_UP_FILE, f::onUp);
        table.put(REQ_GET_FILE, f::onGet);
        table.put(REQ_DEL_FILE, f::onDel);
        table.put(REQ_FIND_FILE, f::onFind);
    }

    /** A sheet: kept when its bytes match its hash (SHA-256 hex, optionally followed by "_..."). */
    private void onUp(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        File.req_up_file req = File.req_up_file.parseFrom(r.body);
        if (req.getLordHash().isEmpty() || !matches(req.getSheetHash(), req.getSheetData().toByteArray())) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "sheet does not match its hash");
            return;
        }
        synchronized (this) {
            files.computeIfAbsent(req.getLordHash(), k -> new TreeMap<>())
                    .put(req.getSheetId(), new Sheet(req.getSheetHash(), req.getSheetData()));
        }
        r.reply(RES_UP_FILE, File.res_up_file.getDefaultInstance());
    }

    /** A sheet's bytes, by its id (or its hash when the id is not kept). */
    private void onGet(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        File.req_get_file req = File.req_get_file.parseFrom(r.body);
        Sheet found = null;
        synchronized (this) {
            TreeMap<Integer, Sheet> sheets = files.get(req.getLordHash());
            if (sheets != null) {
                found = sheets.get(req.getSheetId());
                if (found == null || (!req.getSheetHash().isEmpty() && !found.hash.equals(req.getSheetHash()))) {
                    found = null;
                    for (Sheet s : sheets.values()) {
                        if (s.hash.equals(req.getSheetHash())) {
                            found = s;
                            break;
                        }
                    }
                }
            }
        }
        if (found == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such sheet");
            return;
        }
        r.reply(RES_GET_FILE, File.res_get_file.newBuilder().setSheetData(found.data).build());
    }

    private void onDel(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        File.req_del_file req = File.req_del_file.parseFrom(r.body);
        synchronized (this) {
            files.remove(req.getLordHash());
        }
        r.reply(RES_DEL_FILE, File.res_del_file.getDefaultInstance());
    }

    /**
     * Whether the file is kept: its hash as tempLoadHash and its sheet hashes in sheet order; an
     * empty answer when no sheet of it is kept.
     */
    private void onFind(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        File.req_find_file req = File.req_find_file.parseFrom(r.body);
        File.res_find_file.Builder res = File.res_find_file.newBuilder();
        synchronized (this) {
            TreeMap<Integer, Sheet> sheets = files.get(req.getLordHash());
            if (sheets != null && !sheets.isEmpty()) {
                res.setTempLoadHash(req.getLordHash());
                for (Sheet s : sheets.values()) {
                    res.addSheetHashes(s.hash);
                }
            }
        }
        r.reply(RES_FIND_FILE, res.build());
    }

    private static boolean matches(String sheetHash, byte[] data) throws NoSuchAlgorithmException {
        int cut = sheetHash.indexOf('_');
        String hash = cut >= 0 ? sheetHash.substring(0, cut) : sheetHash;
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hash.equalsIgnoreCase(hex.toString());
    }
}

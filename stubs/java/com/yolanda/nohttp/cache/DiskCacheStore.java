// Stand-in for the NoHttp library: response bodies on disk, one file per cache key.
package com.yolanda.nohttp.cache;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public enum DiskCacheStore {
    INSTANCE;

    private File folder;

    public synchronized void init(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    private File file(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(folder, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized byte[] get(String key) {
        try {
            File file = file(key);
            return file.exists() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(String key, byte[] body) throws IOException {
        Files.write(file(key).toPath(), body);
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }
}

/*
 * Computes hashes of files, streams, byte arrays and strings: SHA-256 and MD5 through the JDK
 * MessageDigest, and a hand-written 128-bit MurmurHash3 x64 hash of only the leading bytes of a
 * file. The file and stream methods read their input in fixed-size chunks, feed each chunk to the
 * digest, close the input in a finally block and render the result as hex. Murmur output is
 * uppercase hex, and the SHA-256 and MD5 strings are lowercase. Most failures are logged under the
 * hash-calculation flow and returned as an empty string or a null array, not thrown, so callers
 * must check for those.
 */
package de.melteza.crypto;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hashes {

    /**
     * Upper bound in bytes (64 KiB) on how much of a file calculateMurmur3 reads, so larger files
     * are identified only by their first block.
     */
    private static final int HASH_BUFFER_SIZE = 65536;
    public static final String CLASSES_DEX = "classes.dex";

    public static enum FileType {APK, DEX}

    /**
     * Private so the class is used only through its static methods.
     */
    private Hashes() {
    }

    public static String toHex(final byte[] array) {
        StringBuilder result = new StringBuilder("");
        if (array != null) {
            for (byte anArray : array) {
                // Adding 0x100 forces a three-digit result so dropping the first digit leaves two
                // zero-padded digits. For byte 0x0A this gives 266, "10a", then "0a", and for byte
                // -1 the mask gives 255, "1ff", then "ff".
                result.append(Integer.toString((anArray & 0xff) + 0x100, 16)
                        .substring(1));
            }
        }
        return result.toString();
    }

    /**
     * Returns 16 uppercase hex digits taken from one read of the file, or an empty string when the
     * path is not a regular file or reading fails.
     */
    public static String calculateMurmur3(String name) {
        String murmurHashSample = "";
        byte[] buffer = new byte[HASH_BUFFER_SIZE];
        InputStream fis = null;
        if (new File(name).isFile()) {
            try {
                fis = new FileInputStream(name);
                // A single read may return fewer bytes than the buffer holds, and only those bytes
                // are hashed. The max turns the -1 returned for an empty file into a length of 0,
                // so an empty file still gets a hash.
                int readBytes = Math.max(0, fis.read(buffer));

                murmurHashSample = murmurhash3_x64_128(buffer, 0, readBytes, 0)[0];
            } catch (final IOException fnfe) {
                Log.error(fnfe.getMessage(), FlowName.HASH_CALCULATION, fnfe, Hashes.class.getName());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException lastIOEx) {
                        Log.error(lastIOEx.getMessage(), FlowName.HASH_CALCULATION, lastIOEx, Hashes.class.getName());
                    }
                }
            }
            if (!murmurHashSample.isEmpty()) {
                // The combined string is 32 digits, h1 then h2, so keeping the first 16 keeps only
                // the h1 half.
                murmurHashSample = murmurHashSample.substring(0, 16);
            }
        }
        return murmurHashSample;
    }

    /**
     * Returns the combined 32-digit hex string at index 0 and the two halves as signed decimal
     * strings at indexes 1 and 2. Bytes are read from key[offset] to key[offset + len - 1], so
     * callers must keep that range inside the array.
     */
    private static String[] murmurhash3_x64_128(byte[] key,
                                                int offset, int len, int seed) {

        final long c1 = 0x87c37b91114253d5L;
        final long c2 = 0x4cf5ad432745937fL;

        // Masking treats the int seed as unsigned 32 bits, so a negative seed does not fill the
        // upper half of the long with ones.
        long h1 = seed & 0x00000000FFFFFFFFL;
        long h2 = seed & 0x00000000FFFFFFFFL;

        // Clearing the low four bits of len gives the end of the whole 16-byte blocks. For len 37
        // this is 32, leaving 5 tail bytes for the switch.
        final int roundedEnd = offset + (len & 0xFFFFFFF0);  // round down to 16 byte block
        for (int i = offset; i < roundedEnd; i += 16) {

            long k1 = getLongLittleEndian(key, i);
            long k2 = getLongLittleEndian(key, i + 8);

            k1 *= c1;
            k1 = Long.rotateLeft(k1, 31);
            k1 *= c2;
            h1 ^= k1;

            h1 = Long.rotateLeft(h1, 27);
            h1 += h2;
            h1 = h1 * 5 + 0x52dce729;

            k2 *= c2;
            k2 = Long.rotateLeft(k2, 33);
            k2 *= c1;
            h2 ^= k2;

            h2 = Long.rotateLeft(h2, 31);
            h2 += h1;
            h2 = h2 * 5 + 0x38495ab5;
        }

        long k1 = 0;
        long k2 = 0;

        // The cases deliberately fall through, so a tail of n bytes enters at case n and collects
        // every lower byte too. For 5 tail bytes only the k1 part from case 5 down to case 1 runs,
        // and k2 stays 0 and h2 untouched.
        switch (len & 15) {
            case 15:
                k2 |= ((long) key[roundedEnd + 14] & 0xff) << 48;
            case 14:
                k2 |= ((long) key[roundedEnd + 13] & 0xff) << 40;
            case 13:
                k2 |= ((long) key[roundedEnd + 12] & 0xff) << 32;
            case 12:
                k2 |= ((long) key[roundedEnd + 11] & 0xff) << 24;
            case 11:
                k2 |= ((long) key[roundedEnd + 10] & 0xff) << 16;
            case 10:
                k2 |= ((long) key[roundedEnd + 9] & 0xff) << 8;
            case 9:
                k2 |= ((long) key[roundedEnd + 8] & 0xff) << 0;
                k2 *= c2;
                k2 = Long.rotateLeft(k2, 33);
                k2 *= c1;
                h2 ^= k2;

            case 8:
                k1 |= ((long) key[roundedEnd + 7] & 0xff) << 56;
            case 7:
                k1 |= ((long) key[roundedEnd + 6] & 0xff) << 48;
            case 6:
                k1 |= ((long) key[roundedEnd + 5] & 0xff) << 40;
            case 5:
                k1 |= ((long) key[roundedEnd + 4] & 0xff) << 32;
            case 4:
                k1 |= ((long) key[roundedEnd + 3] & 0xff) << 24;
            case 3:
                k1 |= ((long) key[roundedEnd + 2] & 0xff) << 16;
            case 2:
                k1 |= ((long) key[roundedEnd + 1] & 0xff) << 8;
            case 1:
                k1 |= ((long) key[roundedEnd] & 0xff) << 0;
                k1 *= c1;
                k1 = Long.rotateLeft(k1, 31);
                k1 *= c2;
                h1 ^= k1;
        }

        //----------
        // finalization

        h1 ^= len;
        // Mixing in the length keeps inputs that differ only by trailing zero bytes apart, because
        // a tail of zero bytes leaves k1 and k2 at 0 and changes nothing above.
        h2 ^= len;

        h1 += h2;
        h2 += h1;

        h1 = fmix64(h1);
        h2 = fmix64(h2);

        h1 += h2;
        h2 += h1;

        return new String[]{longHashToString(h1, h2), h1 + "", h2 + ""};
    }

    private static String longHashToString(long hash1, long hash2) {
        // %016X pads each half to 16 uppercase digits and prints negative values as their
        // two's-complement bits, so -1 becomes "FFFFFFFFFFFFFFFF".
        return String.format("%016X", hash1) + String.format("%016X", hash2);
    }

    public static String longHashToString(long hash) {
        return String.format("%016X", hash);
    }

    /**
     * Final avalanche step: alternating xor-shifts and multiplications so that each input bit
     * affects every output bit. It is applied to both halves after they are cross-added.
     */
    private static long fmix64(long k) {
        k ^= k >>> 33;
        k *= 0xff51afd7ed558ccdL;
        k ^= k >>> 33;
        k *= 0xc4ceb9fe1a85ec53L;
        k ^= k >>> 33;

        return k;
    }

    private static long getLongLittleEndian(byte[] buf, int offset) {
        // The top byte needs no mask because shifting left by 56 pushes its sign-extension bits
        // out. Every other byte is masked with 0xffL so a negative byte such as 0x80 adds 0x80 and
        // not 0xFFFFFFFFFFFFFF80. Reads buf[offset] through buf[offset + 7], little-endian.
        return ((long) buf[offset + 7] << 56)   // no mask needed
                | ((buf[offset + 6] & 0xffL) << 48)
                | ((buf[offset + 5] & 0xffL) << 40)
                | ((buf[offset + 4] & 0xffL) << 32)
                | ((buf[offset + 3] & 0xffL) << 24)
                | ((buf[offset + 2] & 0xffL) << 16)
                | ((buf[offset + 1] & 0xffL) << 8)
                | ((buf[offset] & 0xffL));      // no shift needed
    }

    /**
     * Lowercase 64-digit hex of the file's SHA-256, or an empty string when calcSHA256Bytes
     * returns null.
     */
    public static String calculateSHA256(String name) {
        StringBuilder sha256Sample = new StringBuilder("");
        byte[] toConvert = calcSHA256Bytes(name);
        if (toConvert != null) {
            for (byte aToConvert : toConvert) {
                sha256Sample.append(Integer.toString((aToConvert & 0xff) + 0x100, 16)
                        .substring(1));
            }
        }
        return sha256Sample.toString();
    }

    /**
     * Streams the named file in 1 KiB chunks and returns the 32-byte digest. It returns null when
     * opening or reading fails, after logging the error, and closes the file in every case.
     */
    public static byte[] calcSHA256Bytes(String name) {
        MessageDigest digest = null;

        byte[] digestBytes = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (final NoSuchAlgorithmException nsae) {
            Log.error("Hash Algo Not Found SHA-256", FlowName.HASH_CALCULATION, nsae, Hashes.class.getName());
        }
        byte[] dataBytes = new byte[1024];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(name);
            int nRead = 0;
            while ((nRead = fis.read(dataBytes)) != -1) {
                digest.update(dataBytes, 0, nRead);
            }
            digestBytes = digest.digest();
        } catch (final Exception fnfe) {
            Log.error(fnfe.getMessage(), FlowName.HASH_CALCULATION, fnfe, Hashes.class.getName());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException lastIOEx) {
                    Log.error(lastIOEx.getMessage(), FlowName.HASH_CALCULATION, lastIOEx, Hashes.class.getName());
                }
            }
        }
        return digestBytes;
    }

    /**
     * Calculates sha256 of a stream and closes the stream.
     */
    public static byte[] calcSHA256Bytes(InputStream fis) {
        MessageDigest digest = null;

        byte[] digestBytes = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (final NoSuchAlgorithmException nsae) {
            Log.error("Hash Algo Not Found SHA-256", FlowName.HASH_CALCULATION, nsae, Hashes.class.getName());
        }
        byte[] dataBytes = new byte[1024];
        try {
            int nRead = 0;
            while ((nRead = fis.read(dataBytes)) != -1) {
                digest.update(dataBytes, 0, nRead);
            }
            digestBytes = digest.digest();
        } catch (final Exception fnfe) {
            Log.error(fnfe.getMessage(), FlowName.HASH_CALCULATION, fnfe, Hashes.class.getName());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException lastIOEx) {
                    Log.error(lastIOEx.getMessage(), FlowName.HASH_CALCULATION, lastIOEx, Hashes.class.getName());
                }
            }
        }
        return digestBytes;
    }

    /**
     * calculates sha256 of byte[] array.
     */
    public static byte[] calcSHA256Bytes(byte[] extract) {
        MessageDigest digest = null;

        byte[] digestBytes = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (final NoSuchAlgorithmException nsae) {
            Log.error("Hash Algo Not Found SHA-256", FlowName.HASH_CALCULATION, nsae, Hashes.class.getName());
        }
        try {
            // Hashes the whole array in one call. On failure the error is logged and null is
            // returned.
            digestBytes = digest.digest(extract);
        } catch (final Exception fnfe) {
            Log.error(fnfe.getMessage(), FlowName.HASH_CALCULATION, fnfe, Hashes.class.getName());
        }

        return digestBytes;
    }

    public static String calculateMD5OfString(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same string can give different
            // digests under different defaults.
            md.update(string.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Produces 32 lowercase hex digits. An empty string is returned only when MD5 is
                // unavailable.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 32 lowercase hex digits for a regular file. It returns an empty string when the path
     * is not a regular file, MD5 is unavailable, or an IOException is not the too-many-open-files
     * case.
     */
    public static String calculateMD5(String name) {
        StringBuilder md5Sample = new StringBuilder("");
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            Log.error("Hash Algo Not Found MD5", FlowName.HASH_CALCULATION, nsae, Hashes.class.getName());
            return md5Sample.toString();
        }
        if (!new File(name).isFile()) {
            return md5Sample.toString();
        }
        // The 128 KiB buffer means large files are digested in fewer read calls than the 1 KiB
        // SHA-256 loops need.
        byte[] dataBytes = new byte[128 * 1024];
        int nRead;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(name);
            while ((nRead = fis.read(dataBytes)) != -1) {
                digest.update(dataBytes, 0, nRead);
            }
            byte[] toConvert = digest.digest();
            for (byte aToConvert : toConvert) {
                md5Sample.append(Integer.toString((aToConvert & 0xff) + 0x100, 16)
                        .substring(1));
            }
        } catch (final IOException fnfe) {
            Log.error(fnfe.getMessage(), FlowName.HASH_CALCULATION, fnfe, Hashes.class.getName());
            try {
                // The pause before deciding on a retry gives other handles time to be released.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.error(e.getMessage(), FlowName.HASH_CALCULATION, e, Hashes.class.getName());
            }

            // too many open files: release the handle and try again
            if (fnfe.getMessage().toUpperCase().contains("EMFILE")) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ex) {
                        Log.error(fnfe.getMessage(), FlowName.HASH_CALCULATION, fnfe, Hashes.class.getName());
                    }
                }
                // The retry starts from scratch with a fresh digest and stream, and it calls
                // itself again after each attempt that fails with the same message.
                return calculateMD5(name);
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException lastIOEx) {
                }
            }
        }
        return md5Sample.toString();
    }

    /**
     * Same hex format as the file variant. The stream is closed before returning, and a null
     * stream yields an empty string.
     */
    public static String calculateMD5(InputStream fis) {
        StringBuilder md5Sample = new StringBuilder("");
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            Log.error("Hash Algo Not Found MD5", FlowName.HASH_CALCULATION, nsae, Hashes.class.getName());
            return md5Sample.toString();
        }

        if (fis == null) {
            return md5Sample.toString();
        }
        byte[] dataBytes = new byte[128 * 1024];
        int nRead;
        try {
            while ((nRead = fis.read(dataBytes, 0,
                    dataBytes.length)) != -1) {
                digest.update(dataBytes, 0, nRead);
            }
            byte[] toConvert = digest.digest();
            for (byte aToConvert : toConvert) {
                md5Sample.append(Integer.toString((aToConvert & 0xff) + 0x100, 16)
                        .substring(1));
            }
        } catch (final IOException fnfe) {
            Log.error(fnfe.getMessage(), FlowName.HASH_CALCULATION, fnfe, Hashes.class.getName());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException lastIOEx) {
                }
            }
        }
        return md5Sample.toString();
    }
}

/*
 * Converts tokens between byte blobs and ParsedToken objects. Two layouts are supported: a
 * fixed-offset 56-byte layout and a tag-length-value stream, chosen by the byte at index 1 of the
 * blob, or by header.magicNum when writing. Public parse calls validate first, then reach
 * parseCompact or parseTlvHeader. With a second buffer, a blob at or below 7 is read by fixed
 * offsets from both buffers. Above 7, the first buffer's TLV header creates the key slots, and the
 * second buffer's TLV records then fill record fields and update those slots by index. Rejected
 * input throws h_2 with a code (-4001 to -4005 for blob, key and header, -4006 for second-buffer
 * records), and serialize writes only the second-buffer side in the matching layout.
 */
package app.obneza;

import com.cyvevex.obneza.sdk.obfuscated.h_2;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * سریال‌سازی/پارس توکن در دو قالب فشرده (مگیک ≤ 7) و TLV.
 *
 * شامل:
 *   - serialize() / parseString() / parseBlob() / parseWithKey() / parseWithKeyAndCheck()
 *   - decodeFlags — رمزگشایی 32 بیت وضعیت
 */
public abstract class TokenCodec {

  /** public-entrypoint: serialize(ParsedToken) → byte[] */
  public static byte[] serialize(ParsedToken token) {
    // magicNum is a byte compared signed, so the compact writer takes every value up to 7 and the
    // TLV writer takes the rest.
    if (token.header.magicNum <= 7) return buildCompactBlob(token);
    else                            return buildTlvBlob(token);
  }

  /** public-entrypoint: parseString(String) → ParsedToken */
  public static ParsedToken parseString(String encoded) throws h_2 {
    // A non-zero result from MacHelper.validateString becomes the h_2 code directly, so the string
    // is decoded only after it passes.
    int err = MacHelper.validateString(encoded);
    if (err != 0) throw new h_2(err);
    return parseBlob(MacHelper.decodeString(encoded));
  }

  /** public-entrypoint: parseBlob(byte[]) → ParsedToken */
  public static ParsedToken parseBlob(byte[] blob) throws h_2 {
    validateBlob(blob);
    // blob[1] is a signed byte, so 0x80 and above compare as negative and also take the compact
    // path, which validateBlob has already held to exactly 56 bytes.
    if (blob[1] <= 7) {
      // With no second buffer supplied, a fresh 56-byte array is passed, sized for the offsets
      // parseCompactHeader and parseCompactKey read from it (up to index 54).
      return parseCompact(blob, new byte[56]);
    } else {
      ParsedToken device = new ParsedToken();
      // Only the header TLV is read here, so record fields and per-slot counters keep the values a
      // new ParsedToken and KeySlot start with.
      parseTlvHeader(blob, device);
      return device;
    }
  }

  /** public-entrypoint: parseWithKey(byte[], byte[]) → ParsedToken */
  public static ParsedToken parseWithKey(byte[] blob, byte[] key) throws h_2 {
    // The key length must fit the blob's layout (56 for compact, 80 to 306 for TLV) before any
    // parsing starts.
    validateInput(blob, key);
    return parseCompact(blob, key);
  }

  /** public-entrypoint: parseWithKeyAndCheck(byte[], byte[], byte[]) → ParsedToken */
  public static ParsedToken parseWithKeyAndCheck(byte[] blob, byte[] key, byte[] checkBlob) throws h_2 {
    // The third buffer is only checked by MacHelper.validateCheckBlob and is not read during
    // parsing.
    validateWithCheck(blob, key, checkBlob);
    return parseCompact(blob, key);
  }

  public static TokenFlags decodeFlags(byte[] d) {
    TokenFlags fb = new TokenFlags();
    // d must hold at least four bytes, and the raw copy keeps the word as given, before the pair
    // checks below clear some flags.
    System.arraycopy(d, 0, fb.raw, 0, 4);
    long n = ByteUtil.bytesToLong(d);
    fb.flag31 = BitUtil.isSet(n, 0x80000000L);
    fb.flag30 = BitUtil.isSet(n, 0x40000000L);
    fb.flag29 = BitUtil.isSet(n, 0x20000000L);
    fb.flag28 = BitUtil.isSet(n, 0x10000000L);
    fb.flag27 = BitUtil.isSet(n, 0x8000000L);
    fb.flag26 = BitUtil.isSet(n, 0x4000000L);
    fb.flag25 = BitUtil.isSet(n, 0x2000000L);
    fb.flag23 = BitUtil.isSet(n, 0x800000L);
    fb.flag8  = BitUtil.isSet(n, 0x100L);
    fb.flag24 = BitUtil.isSet(n, 0x1000000L);
    fb.flag22 = BitUtil.isSet(n, 0x400000L);
    // Bits 21-20 and 19-18 become two-bit values from 0 to 3.
    fb.field21 = (n & 0x300000L) >> 20;
    fb.field18 = (n & 0xC0000L) >> 18;
    fb.flag17 = BitUtil.isSet(n, 0x20000L);
    fb.flag16 = BitUtil.isSet(n, 0x10000L);
    // field16 spans bits 19-16 and overlaps field18, flag17 and flag16; for n = 0x000B0000 it is
    // 11, while field18 is 2 and both single flags are true.
    fb.field16 = (n & 0xF0000L) >> 16;
    fb.flag15 = BitUtil.isSet(n, 0x8000L);
    // Bit 15 is read twice, so both fields always hold the same value.
    fb.flag15Copy = BitUtil.isSet(n, 0x8000L);
    fb.flag14 = BitUtil.isSet(n, 0x4000L);
    fb.flag13 = BitUtil.isSet(n, 0x2000L);
    fb.flag12 = BitUtil.isSet(n, 0x1000L);
    fb.flag11 = BitUtil.isSet(n, 0x800L);
    fb.flag10 = BitUtil.isSet(n, 0x400L);
    fb.flag9  = BitUtil.isSet(n, 0x200L);
    // Bits 7-4 and 3-0 become values from 0 to 15.
    fb.nibble4 = (n & 0xF0) >> 4;
    fb.nibble0 = n & 0xF;
    // The derived values are taken before the pair checks below clear flag26, flag9, flag25 and
    // flag23, so they see the bits as decoded.
    fb.derivedB = fb.flag22 && fb.flag26 && !fb.flag9;
    fb.derivedC = fb.flag24 && fb.flag10;
    // When bits 26 and 9 are both set they are reported only through derivedD; n = 0x04000200 ends
    // with flag26 and flag9 false, derivedD true and derivedB false.
    if (fb.flag26 && fb.flag9) {
      fb.flag26 = false;
      fb.flag9  = false;
      fb.derivedD = true;
    }
    // Likewise, bits 25 and 23 set together collapse into derivedE, and derivedF is true only when
    // bit 8 is clear.
    if (fb.flag25 && fb.flag23) {
      fb.flag25 = false;
      fb.flag23 = false;
      fb.derivedE = true;
      fb.derivedF = !fb.flag8;
    }
    return fb;
  }

  // ---------------------------------------------------------------- Internal: Validation

  public static void validateBlob(byte[] blob) throws h_2 {
    // A null blob gives -4001, and every length error gives -4002, including a blob too short to
    // hold the layout byte at index 1.
    if (blob == null) throw new h_2(-4001);
    if (blob.length <= 1) throw new h_2(-4002);
    if (blob[1] <= 7) {
      // Compact blobs have one fixed size; their content check is MacHelper.validateCompactBlob,
      // whose non-zero result becomes the h_2 code.
      if (blob.length != 56) throw new h_2(-4002);
      int err = MacHelper.validateCompactBlob(blob);
      if (err != 0) throw new h_2(err);
    } else {
      // TLV blobs only get a size window here, and parseTlvHeader then checks the declared length
      // and the records.
      if (blob.length < 91 || blob.length > 958) throw new h_2(-4002);
    }
  }

  private static void validateInput(byte[] blob, byte[] key) throws h_2 {
    validateBlob(blob);
    // A missing key gives -4004; a key of the wrong length for the blob's layout gives -4005.
    if (key == null) throw new h_2(-4004);
    if (blob[1] <= 7) {
      if (key.length != 56) throw new h_2(-4005);
    } else {
      if (key.length < 80 || key.length > 306) throw new h_2(-4005);
    }
  }

  private static void validateWithCheck(byte[] blob, byte[] key, byte[] checkBlob) throws h_2 {
    validateInput(blob, key);
    int err = MacHelper.validateCheckBlob(checkBlob);
    if (err != 0) throw new h_2(err);
  }

  // ---------------------------------------------------------------- Internal: Compact Parsing

  /**
   * انتخاب parser بر اساس مگیک: ≤ 7 قالب فشرده، در غیر این صورت TLV.
   */
  private static ParsedToken parseCompact(byte[] blob, byte[] serBlob) throws h_2 {
    ParsedToken t = new ParsedToken();
    if (blob[1] <= 7) {
      parseCompactHeader(blob, serBlob, t);
    } else {
      // For layouts above 7, serBlob is itself a TLV stream rather than a fixed-offset array.
      parseCompactRecords(blob, serBlob, t);
    }
    return t;
  }

  /**
   * Reads both 56-byte buffers by fixed offsets: blob supplies header fields and per-slot
   * settings, while serBlob supplies record fields and counters.
   */
  private static void parseCompactHeader(byte[] blob, byte[] serBlob, ParsedToken t) {
    t.header.magicNum = blob[1];
    // سریال = 3 بایت از blob + 7 بایت از serBlob
    String first = new String(blob, 2, 3);
    String second = new String(serBlob, 2, 7);
    t.header.serialNumber = first + second;

    // secret is filled in place from blob bytes 5-20, so header.secret must already hold at least
    // 16 bytes.
    System.arraycopy(blob, 5, t.header.secret, 0, 16);

    // فلگ‌های header
    t.header.pinEnabled = (blob[23] & 0xFF) != 0x0F;
    t.header.appId = blob[24];
    t.header.limit = 0xFF;
    // timeBased is true only for the exact value 2 at index 25, and pinEnabled above is true for
    // any byte at index 23 except 0x0F.
    t.header.timeBased = ((blob[25] & 0xFF) == 2);
    t.header.tokenType = blob[23];
    t.header.digits = blob[26];
    // Only the low nibbles are kept, for the hash algorithm (byte 50) and the display digits (byte
    // 29).
    t.header.hashAlgorithm = (byte) (blob[50] & 0xF);
    t.header.timeStep = blob[30];
    t.header.displayDigits = (blob[29] & 0xF);
    t.header.flags = 0;
    t.header.hasOffset = false;
    // Bit 0x20 of byte 22 sets counterMode, and bit 0x02 set there means no PIN is required.
    t.header.counterMode = BitUtil.isSet(blob[22] & 0xFF, 0x20);
    t.header.resetOnUse = false;
    t.header.pinRequired = !BitUtil.isSet(blob[22] & 0xFF, 0x02);
    t.header.ocra = false;
    t.header.otpAllowed = false;
    t.header.hasResponse = false;
    t.header.bitLength = 32;

    // مقادیر اولیه record
    t.record.profile = serBlob[0];
    t.record.version = serBlob[0];
    t.record.subVersion = serBlob[1];
    // serial and challenge are copied in place, so record.serial and record.challenge must already
    // exist with room for 4 and 16 bytes; the other byte fields get fresh zeroed arrays.
    System.arraycopy(serBlob, 50, t.record.serial, 0, 4);
    t.record.mode = serBlob[54];
    t.record.keyIndex = serBlob[9];
    t.record.seed = new byte[16];
    System.arraycopy(serBlob, 10, t.record.challenge, 0, 16);
    t.record.sessionKey = new byte[16];
    t.record.extension = new byte[16];
    // In this layout, useFlag mirrors header.pinEnabled.
    t.record.useFlag = t.header.pinEnabled;
    t.record.digits = 0;
    t.record.strict = false;
    t.record.autoBoot = false;
    t.record.counter = 0;
    t.record.macKey = new byte[16];
    t.record.data1 = new byte[16];
    t.record.pinCount = 0;
    t.record.iv = new byte[16];
    t.record.responseKey = new byte[16];
    t.record.pinLimit = 0;
    t.record.enabled = false;

    // دو اسلات کلید
    t.count = 2;
    // The layout always carries two key slots, stored at positions 0 and 1 with indexes 1 and 2.
    t.slots()[0] = parseCompactKey(blob, serBlob, 1, t);
    t.slots()[1] = parseCompactKey(blob, serBlob, 2, t);
  }

  private static KeySlot parseCompactKey(byte[] blob, byte[] serBlob, int keyIdx, ParsedToken t) {
    KeySlot k = new KeySlot();
    // Slot 2's fields sit 9 bytes after slot 1's: flags at 31-34 vs 40-43, secured at 35 vs 44,
    // length byte at 36 vs 45, enabled at 37 vs 46, and valid byte at 38 vs 47.
    int base = (keyIdx == 1) ? 0 : 9;
    byte flag = (byte) (blob[38 + base] & 0xFF);
    // Slot 1, and slot 2 in layouts below 7, count any non-zero byte as valid; slot 2 at layout 7
    // uses only bit 0x01, so a byte of 0x02 there means invalid.
    if (keyIdx == 1 || t.header.magicNum < 7) {
      k.valid = (flag != 0);
      k.hasPin = false;
    } else {
      k.valid = BitUtil.isSet(flag, 0x01);
      k.hasPin = false;
    }
    k.index = (byte) keyIdx;
    k.label = "";

    byte[] flags4 = new byte[4];
    System.arraycopy(blob, 31 + base, flags4, 0, 4);
    k.flags = decodeFlags(flags4);
    if (keyIdx == 1) {
      // Slot 1 has no type byte, so its type is 1 when either flag16 or flag17 is set; slot 2
      // reads byte 48.
      k.slotType = (byte) (k.flags.flag17 || k.flags.flag16 ? 1 : 0);
    } else {
      k.slotType = blob[48];
    }
    k.key = new byte[8];
    k.iv = new byte[8];
    // Every key entry defaults to 0 and every iv entry to 16, the same defaults parseEntry uses
    // before its optional tags.
    for (int i = 0; i < 8; i++) { k.key[i] = (byte) 0; k.iv[i] = (byte) 16; }
    k.secured = (blob[35 + base] & 0xFF) != 0;
    int basLn = (blob[36 + base] & 0xFF);
    // The length byte packs length in the low nibble and rounds in the high nibble; 0x36 gives
    // length 6 and rounds 3, and 0x20 gives length 16 (0 means 16) and rounds 2.
    k.length = (basLn & 0xF);
    if (k.length == 0) k.length = 16;
    k.rounds = (basLn & 0xF0) >> 4;
    k.enabled = (blob[37 + base] & 0xFF) != 0;
    // mode sits at 39 for slot 1 but at 49 for slot 2, not at the 9-byte shift used by the other
    // fields.
    k.mode = (byte) (blob[keyIdx == 1 ? 39 : 49] & 0xFF);
    byte[] buf4 = new byte[4];
    // Counters in serBlob are 8 bytes apart, at 34-37 for slot 1 and 42-45 for slot 2, the same
    // offsets buildCompactBlob writes.
    int cntOff = 34 + (keyIdx == 1 ? 0 : 8);
    System.arraycopy(serBlob, cntOff, buf4, 0, 4);
    k.counter = ByteUtil.bytesToLong(buf4);
    k.offset = 0;
    // This runs after every other field is assigned, so anything it reads from the slot holds its
    // final value.
    k.checksum = MacHelper.computeChecksum(k);
    return k;
  }

  /**
   * The header must be parsed first, because it creates the slots that parseCompactTlv's key
   * records look up by index; a record with no matching slot fails with -4006.
   */
  private static void parseCompactRecords(byte[] blob, byte[] serBlob, ParsedToken t) throws h_2 {
    parseTlvHeader(blob, t);
    parseCompactTlv(serBlob, t);
  }

  // ---------------------------------------------------------------- Internal: TLV parser

  private static void parseTlvHeader(byte[] blob, ParsedToken t) throws h_2 {
    // Tags every header must contain; 0x0D, 0x0C and 0x3D are added conditionally further down.
    byte[] mains = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07,
                     0x08, 0x09, 0x0A, 0x0B, 0x0E, 0x0F, 0x10, 0x11 };
    byte[] pin   = { 0x0D };
    byte[] key   = { 0x0C };
    byte[] resp  = { 0x3D };

    t.header.magicNum = blob[1];
    // This path is reached only with byte 1 above 7, so 8 is the only layout accepted.
    if (t.header.magicNum > 8) throw new h_2(-4003);
    // Bytes 2-3 hold a big-endian length of the rest of the blob; a 100-byte blob must carry 0x00
    // 0x60 (96) there.
    int len = ((blob[2] & 0xFF) << 8) + (blob[3] & 0xFF);
    if (len != blob.length - 4) throw new h_2(-4002);

    // Records start after the 4-byte prefix, and byte 0 is never checked.
    Vector keys = readTlvRecords(blob, 4, -4003);
    t.header.flags = 0;
    t.header.bitLength = 32;
    t.header.checkOffset = 0;
    t.header.hasSubMode = false;

    boolean pinFound = false;
    // Unknown tags are skipped, and a repeated scalar tag keeps its last value. Each 0x11 adds
    // another slot, while pinFound reflects only the last 0x11 entry.
    for (int i = 0; i < keys.size(); i++) {
      TlvRecord tr = (TlvRecord) keys.elementAt(i);
      switch (0xFF & tr.tag) {
        case 0x01: t.header.serialNumber = readString(tr, 3, -4003); break;
        case 0x02: t.header.secret = readBytes(tr, 16, -4003); break;
        case 0x03: t.header.pinEnabled = readBoolean(tr, -4003); break;
        case 0x04: t.header.appId = readIntInRange(tr, 1, 255, -4003); break;
        case 0x05: t.header.limit = readIntInRange(tr, 1, 255, -4003); break;
        case 0x06: t.header.hasOffset = readBoolean(tr, -4003); break;
        case 0x07: t.header.timeBased = readBoolean(tr, -4003); break;
        case 0x08: t.header.digits = readByteInRange(tr, 1, 255, -4003); break;
        case 0x09: t.header.displayDigits = readIntInRange(tr, 0, 255, -4003); break;
        case 0x0A: t.header.timeStep = readByteInRange(tr, 0, 1, -4003); break;
        case 0x0B: t.header.tokenType = readByteInRange(tr, 0, 2, -4003); break;
        case 0x0C: t.header.counterMode = readBoolean(tr, -4003); break;
        case 0x0D: t.header.resetOnUse = readBoolean(tr, -4003); break;
        case 0x0E: t.header.pinRequired = readBoolean(tr, -4003); break;
        case 0x0F: t.header.ocra = readBoolean(tr, -4003); break;
        case 0x10: t.header.otpAllowed = readBoolean(tr, -4003); break;
        case 0x38: t.header.flags = readByteInRange(tr, 0, 255, -4003); break;
        case 0x3E: t.header.bitLength = readByteInRange(tr, 8, 32, -4003); break;
        case 0x11: pinFound = parseEntry(tr.value, t, false); break;
        case 0x3C: t.header.hasResponse = readBoolean(tr, -4003); break;
        // A 0x3D entry fills extraSlot, and its PIN result is discarded.
        case 0x3D: parseEntry(tr.value, t, true); break;
        case 0x46: t.header.checkOffset = readByteInRange(tr, 3, 10, -4003); break;
        case 0x47: t.header.hasSubMode = readBoolean(tr, -4003); break;
      }
    }
    t.header.hashAlgorithm = 0;

    // The array is sized for the 15 main tags plus the conditional ones. pinFound true with one
    // slot and no response gives 16 (adds 0x0D); pinFound false with hasResponse gives 17 (adds
    // 0x0C and 0x3D).
    byte[] mandatory = new byte[15 +
        ((!pinFound || t.count > 1 ? 1 : 0) + (pinFound ? 1 : 0)) +
        (t.header.hasResponse ? 1 : 0)];
    int pos = 15;
    System.arraycopy(mains, 0, mandatory, 0, 15);
    if (pinFound) { System.arraycopy(pin, 0, mandatory, 15, 1); pos = 16; }
    // 0x0C is demanded unless a single slot was parsed and its entry reported a PIN.
    if (!pinFound || t.count > 1) { System.arraycopy(key, 0, mandatory, pos, 1); pos++; }
    if (t.header.hasResponse) System.arraycopy(resp, 0, mandatory, pos, 1);
    checkRequiredTags(keys, mandatory, -4003);
  }

  /**
   * Parses one nested key entry into a new KeySlot and returns whether its 0x12 record was true.
   */
  private static boolean parseEntry(byte[] tagData, ParsedToken t, boolean isPin) throws h_2 {
    byte[] mandatory = { 0x13, 0x12, 0x14, 0x15, 0x18, 0x17, 0x16,
                         0x29, 0x2A, 0x2B, 0x2C };
    KeySlot k = new KeySlot();
    // The slot is attached to the token before its children are read, so it stays attached even if
    // parsing then throws.
    if (isPin) {
      t.extraSlot = k;
    } else {
      t.slots()[t.count++] = k;
    }
    // These defaults may be overridden one entry at a time by tags 0x19-0x28, each limited to the
    // range 0-16.
    for (int i = 0; i < 8; i++) { k.key[i] = 0; k.iv[i] = 16; }
    Vector children = readTlvRecords(tagData, 0, -4003);
    boolean hasPin = false;
    for (int i = 0; i < children.size(); i++) {
      TlvRecord c = (TlvRecord) children.elementAt(i);
      switch (0xFF & c.tag) {
        case 0x13: k.valid = readBoolean(c, -4003); break;
        case 0x12: if (k.hasPin = readBoolean(c, -4003)) hasPin = true; break;
        case 0x14:
          // Entries under 0x3D get index 100 without reading the value, which is the index
          // parseKeyRecord uses for pin records.
          if (isPin) { k.index = 100; break; }
          k.index = readByteInRange(c, 1, 8, -4003);
          break;
        case 0x15: k.label = readString(c, 12, -4003); break;
        case 0x16: k.secured = readBoolean(c, -4003); break;
        case 0x17: k.flags = decodeFlags(readBytes(c, 4, -4003)); break;
        case 0x18: k.slotType = readByteInRange(c, 0, 8, -4003); break;
        case 0x19: k.key[0] = readByteInRange(c, 0, 16, -4003); break;
        case 0x1A: k.key[1] = readByteInRange(c, 0, 16, -4003); break;
        case 0x1B: k.key[2] = readByteInRange(c, 0, 16, -4003); break;
        case 0x1C: k.key[3] = readByteInRange(c, 0, 16, -4003); break;
        case 0x1D: k.key[4] = readByteInRange(c, 0, 16, -4003); break;
        case 0x1E: k.key[5] = readByteInRange(c, 0, 16, -4003); break;
        case 0x1F: k.key[6] = readByteInRange(c, 0, 16, -4003); break;
        case 0x20: k.key[7] = readByteInRange(c, 0, 16, -4003); break;
        case 0x21: k.iv[0] = readByteInRange(c, 0, 16, -4003); break;
        case 0x22: k.iv[1] = readByteInRange(c, 0, 16, -4003); break;
        case 0x23: k.iv[2] = readByteInRange(c, 0, 16, -4003); break;
        case 0x24: k.iv[3] = readByteInRange(c, 0, 16, -4003); break;
        case 0x25: k.iv[4] = readByteInRange(c, 0, 16, -4003); break;
        case 0x26: k.iv[5] = readByteInRange(c, 0, 16, -4003); break;
        case 0x27: k.iv[6] = readByteInRange(c, 0, 16, -4003); break;
        case 0x28: k.iv[7] = readByteInRange(c, 0, 16, -4003); break;
        case 0x29: k.length = readIntInRange(c, 3, 16, -4003); break;
        case 0x2A: k.rounds = readIntInRange(c, 0, 10, -4003); break;
        case 0x2B: k.enabled = readBoolean(c, -4003); break;
        case 0x2C: k.mode = readByteInRange(c, 0, 2, -4003); break;
      }
    }
    // Eleven tags are required; the per-entry key and iv tags 0x19-0x28 are optional.
    checkRequiredTags(children, mandatory, -4003);
    k.checksum = MacHelper.computeChecksum(k);
    return hasPin;
  }

  private static void parseCompactTlv(byte[] serBlob, ParsedToken t) throws h_2 {
    byte[] required = {0x2D, 0x2E, 0x30, 0x31, 0x32, 0x33, 0x11};
    // autoBoot defaults to true before the tags are read, but versions below 3 still force it
    // false further down.
    t.record.autoBoot = true;

    Vector keys = readTlvRecords(serBlob, 0, -4006);
    // The serial so far (3 characters from header tag 0x01) grows by 7 characters with each 0x2F
    // record. A 0x49 record replaces it outright with 10 characters, and whichever of these comes
    // later in the stream wins.
    String seed = new StringBuilder(t.header.serialNumber).toString();

    for (int i = 0; i < keys.size(); i++) {
      TlvRecord tr = (TlvRecord) keys.elementAt(i);
      switch (0xFF & tr.tag) {
        case 0x2D: t.record.version = readByteInRange(tr, 1, 7, -4006); break;
        case 0x2E: t.record.subVersion = readByteInRange(tr, 0, 4, -4006); break;
        case 0x2F: seed += readString(tr, 7, -4006);
                   t.header.serialNumber = seed.toString(); break;
        case 0x30: t.record.serial = readBytes(tr, 4, -4006); break;
        case 0x31: t.record.mode = readByteInRange(tr, 0, 255, -4006); break;
        case 0x32: t.record.challenge = readBytes(tr, 16, -4006); break;
        case 0x33: t.record.extension = readBytes(tr, 16, -4006); break;
        case 0x11: parseKeyRecord(tr.value, t, false); break;
        case 0x37: t.record.useFlag = readBoolean(tr, -4006); break;
        case 0x39: t.record.digits = readByteInRange(tr, 1, 7, -4006); break;
        case 0x3A: t.record.strict = readBoolean(tr, -4006); break;
        case 0x3B: t.record.autoBoot = readBoolean(tr, -4006); break;
        case 0x3D: parseKeyRecord(tr.value, t, true); break;
        // Ranges: 0x3F accepts 1-31, 0x41 accepts 0-99, and 0x43 accepts only 0.
        case 0x3F: t.record.counter = readByteInRange(tr, 1, 31, -4006); break;
        case 0x40: t.record.data1 = readBytes(tr, 16, -4006); break;
        case 0x41: t.record.pinCount = readByteInRange(tr, 0, 99, -4006); break;
        // Equal bounds of 16 mean the value must be exactly 16 bytes.
        case 0x42: t.record.responseKey = readBlobInRange(tr, 16, 16, -4006); break;
        case 0x43: t.record.pinLimit = readByteInRange(tr, 0, 0, -4006); break;
        case 0x45: t.record.enabled = readBoolean(tr, -4006); break;
        case 0x49: t.header.serialNumber = readString(tr, 10, -4006); break;
        case 0x4A: t.record.profile = readByteInRange(tr, 1, 7, -4006); break;
      }
    }
    // This layout never reads these fields from the stream; they always end as index 0 and fresh
    // 16-byte arrays.
    t.record.keyIndex = 0;
    t.record.seed = new byte[16];
    t.record.sessionKey = new byte[16];
    t.record.macKey = new byte[16];
    t.record.iv = new byte[16];

    // normalise versions <2/<3/<7
    checkRequiredTags(keys, required, -4006);
    // version is 1-7 once the required 0x2D is present. Version 2 keeps useFlag from 0x37, forces
    // digits 2, strict true and autoBoot false, and sets profile to 2; only version 7 keeps a 0x4A
    // profile.
    byte mv = t.record.version;
    if (mv < 2) t.record.useFlag = t.header.pinEnabled;
    if (mv < 3) {
      t.record.digits = 2;
      t.record.strict = true;
      t.record.autoBoot = false;
    }
    if (mv < 7) t.record.profile = mv;
  }

  /**
   * Applies one key record (index, valid flag, 4-byte counter and 4-byte offset) to a slot created
   * earlier by parseEntry.
   */
  private static void parseKeyRecord(byte[] tagData, ParsedToken t, boolean isPin) throws h_2 {
    byte[] required = {0x14, 0x34, 0x36, 0x35};
    Vector keys = readTlvRecords(tagData, 0, -4006);
    long offset = 0, counter = 0;
    byte slotIdx = 0;
    boolean valid = false;
    for (int i = 0; i < keys.size(); i++) {
      TlvRecord tr = (TlvRecord) keys.elementAt(i);
      switch (0xFF & tr.tag) {
        // Pin records under 0x3D always use index 100, the same index parseEntry gives 0x3D
        // entries.
        case 0x14: slotIdx = isPin ? (byte) 100 : readByteInRange(tr, 1, 8, -4006); break;
        case 0x34: valid = readBoolean(tr, -4006); break;
        case 0x35: offset = readLong(tr, 4, -4006); break;
        case 0x36: counter = readLong(tr, 4, -4006); break;
      }
    }
    checkRequiredTags(keys, required, -4006);
    // The slot is written only after all four required tags were seen, and an index that matches
    // no slot fails with -4006.
    KeySlot k = t.findSlot(slotIdx);
    if (k == null) throw new h_2(-4006);
    k.valid = valid;
    k.counter = counter;
    k.offset = offset;
  }

  // ---------------------------------------------------------------- Internal: TLV builder

  private static byte[] buildCompactBlob(ParsedToken t) {
    // Writes the 56-byte second-buffer layout read by parseCompactHeader and parseCompactKey:
    // version at 0, subVersion at 1, serial characters 3-9 at 2-8, keyIndex at 9, challenge at
    // 10-25, counters at 34-37 and 42-45, serial bytes at 50-53 and mode at 54; every other byte
    // stays zero.
    byte[] r = new byte[56];
    r[0] = t.record.version;
    r[1] = t.record.subVersion;
    // serialNumber must encode to at least 10 bytes in the platform charset; its first 3 bytes
    // belong to the other blob and are skipped.
    System.arraycopy(t.header.serialNumber.getBytes(), 3, r, 2, 7);
    r[9] = t.record.keyIndex;
    System.arraycopy(t.record.challenge, 0, r, 10, 16);
    // Slots with indexes 1 and 2 must both exist, and offsets 0 and 8 place their counters at 34
    // and 42.
    copyKeyField(r, 1, 0, t);
    copyKeyField(r, 2, 8, t);
    System.arraycopy(t.record.serial, 0, r, 50, 4);
    r[54] = t.record.mode;
    return r;
  }

  private static void copyKeyField(byte[] r, int idx, int off, ParsedToken t) {
    KeySlot k = t.findSlot(idx);
    // Only the first four bytes of ByteUtil.longToBytes are copied.
    byte[] buf = ByteUtil.longToBytes(k.counter);
    System.arraycopy(buf, 0, r, off + 34, 4);
  }

  /**
   * Writes the second-buffer TLV records that parseCompactTlv reads; no header TLV is produced.
   */
  private static byte[] buildTlvBlob(ParsedToken t) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // The version is always written as 7, so on parsing no version-based normalisation applies and
    // profile comes from 0x4A.
    writeByteTlv(bos, (byte) 0x2D, 7);
    writeByteTlv(bos, (byte) 0x2E, t.record.subVersion);
    // The serial goes out whole under 0x49, which parseCompactTlv accepts only at exactly 10
    // bytes.
    writeBytesTlv(bos, (byte) 0x49, t.header.serialNumber.getBytes());
    writeBytesTlv(bos, (byte) 0x30, t.record.serial);
    writeByteTlv(bos, (byte) 0x31, t.record.mode);
    writeBytesTlv(bos, (byte) 0x32, t.record.challenge);
    writeBytesTlv(bos, (byte) 0x33, t.record.extension);
    writeByteTlv(bos, (byte) 0x37, t.record.useFlag ? 1 : 0);
    writeByteTlv(bos, (byte) 0x39, t.record.digits);
    writeByteTlv(bos, (byte) 0x3A, t.record.strict ? 1 : 0);
    writeByteTlv(bos, (byte) 0x3B, t.record.autoBoot ? 1 : 0);
    for (int i = 0; i < t.count; i++) writeKeyTlv(bos, (byte) 0x11, t.slots()[i]);
    // Without a response, the response fields are reset on the passed token itself, and counter 1
    // keeps 0x3F within the 1-31 range the parser accepts.
    if (!t.header.hasResponse) {
      t.record.counter = 1;
      t.record.data1 = new byte[16];
      t.record.pinCount = 0;
      t.record.responseKey = new byte[16];
      t.record.pinLimit = 0;
    }
    writeByteTlv(bos, (byte) 0x3F, t.record.counter);
    writeBytesTlv(bos, (byte) 0x40, t.record.data1);
    writeByteTlv(bos, (byte) 0x41, t.record.pinCount);
    writeBytesTlv(bos, (byte) 0x42, t.record.responseKey);
    writeByteTlv(bos, (byte) 0x43, t.record.pinLimit);
    writeByteTlv(bos, (byte) 0x45, t.record.enabled ? 1 : 0);
    // writeKeyTlv reads the slot's fields, so extraSlot must be set.
    writeKeyTlv(bos, (byte) 0x3D, t.extraSlot);
    writeByteTlv(bos, (byte) 0x4A, t.record.profile);
    return bos.toByteArray();
  }

  private static void writeByteTlv(ByteArrayOutputStream bos, byte tag, int val) {
    // The length is always 1, and ByteArrayOutputStream.write keeps only the low 8 bits of val.
    bos.write(tag); bos.write(1); bos.write(val);
  }

  private static void writeBytesTlv(ByteArrayOutputStream bos, byte tag, byte[] data) {
    writeTlv(bos, tag, data, 0, data.length);
  }

  private static void writeTlv(ByteArrayOutputStream bos, byte tag, byte[] data, int start, int len) {
    // The length is one byte of which write keeps the low 8 bits, so data must be at most 255
    // bytes.
    bos.write(tag); bos.write(len); bos.write(data, start, len);
  }

  /**
   * The four key-record tags are built in a separate stream first, because the outer length byte
   * must be known before the contents.
   */
  private static void writeKeyTlv(ByteArrayOutputStream bos, byte tag, KeySlot k) {
    ByteArrayOutputStream inner = new ByteArrayOutputStream();
    writeByteTlv(inner, (byte) 0x14, k.index);
    writeByteTlv(inner, (byte) 0x34, k.valid ? 1 : 0);
    // parseKeyRecord accepts only 4-byte values for 0x36 and 0x35.
    writeBytesTlv(inner, (byte) 0x36, ByteUtil.longToBytes(k.counter));
    writeBytesTlv(inner, (byte) 0x35, ByteUtil.longToBytes(k.offset));
    bos.write(tag);
    bos.write(inner.size());
    bos.write(inner.toByteArray(), 0, inner.size());
  }

  // ---------------------------------------------------------------- Internal: Reading helpers

  private static class TlvRecord {
    int tag;
    int length;
    byte[] value;
  }

  /**
   * Splits the array from offset into records of tag, one-byte length and value until the end,
   * throwing code when a record runs past the array.
   */
  private static Vector readTlvRecords(byte[] blob, int offset, int code) throws h_2 {
    Vector out = new Vector();
    // Input that BitUtil.isEmpty reports as empty yields no records.
    if (BitUtil.isEmpty(blob)) return out;
    int pos = offset;
    while (pos < blob.length) {
      TlvRecord tr = new TlvRecord();
      tr.tag = blob[pos++] & 0xFF;
      if (pos >= blob.length) throw new h_2(code);
      tr.length = blob[pos++] & 0xFF;
      // This check follows the length byte, so a zero-length record at the very end also throws:
      // ending with tag 0x05 and length 0 leaves pos equal to the array length.
      if (pos >= blob.length) throw new h_2(code);
      if (pos + tr.length > blob.length) throw new h_2(code);
      // Each value is a new array, so later changes to a record do not touch the input.
      tr.value = new byte[tr.length];
      System.arraycopy(blob, pos, tr.value, 0, tr.length);
      pos += tr.length;
      out.addElement(tr);
    }
    return out;
  }

  private static boolean readBoolean(TlvRecord tr, int code) throws h_2 {
    // Only 0 and 1 are accepted; a value of 2 is an error, not true.
    return readByteInRange(tr, 0, 1, code) != 0;
  }

  private static byte readByteInRange(TlvRecord tr, int min, int max, int code) throws h_2 {
    // The byte is compared unsigned, so 200 passes a 1-255 range but comes back as the byte -56.
    int v = readSingleByte(tr, code) & 0xFF;
    if (v < min || v > max) throw new h_2(code);
    return (byte) v;
  }

  private static int readIntInRange(TlvRecord tr, int min, int max, int code) throws h_2 {
    int v = readSingleByte(tr, code) & 0xFF;
    if (v < min || v > max) throw new h_2(code);
    return v;
  }

  private static byte readSingleByte(TlvRecord tr, int code) throws h_2 {
    // Every scalar tag must carry exactly one value byte.
    if (tr.length != 1) throw new h_2(code);
    return tr.value[0];
  }

  private static byte[] readBlobInRange(TlvRecord tr, int minLen, int maxLen, int code) throws h_2 {
    if (tr.length < minLen || tr.length > maxLen) throw new h_2(code);
    return tr.value;
  }

  private static long readLong(TlvRecord tr, int len, int code) throws h_2 {
    byte[] b = readBytes(tr, len, code);
    return ByteUtil.bytesToLong(b);
  }

  /**
   * The record's own value array is returned without copying.
   */
  private static byte[] readBytes(TlvRecord tr, int len, int code) throws h_2 {
    if (tr.length != len) throw new h_2(code);
    return tr.value;
  }

  private static String readString(TlvRecord tr, int len, int code) throws h_2 {
    byte[] b = readBytes(tr, len, code);
    // Decodes with the platform default charset.
    return new String(b);
  }

  /**
   * Each required tag must appear at least once, in any position, and the first one missing throws
   * code.
   */
  private static void checkRequiredTags(Vector records, byte[] requiredTags, int code) throws h_2 {
    for (int i = 0; i < requiredTags.length; i++) {
      byte req = requiredTags[i];
      boolean found = false;
      for (int j = 0; j < records.size(); j++) {
        TlvRecord tr = (TlvRecord) records.elementAt(j);
        // req is a signed byte while tr.tag is 0-255, so they match only for tags below 0x80,
        // which covers every list in this class.
        if (req == tr.tag) { found = true; break; }
      }
      if (!found) {
        throw new h_2(code);
      }
    }
  }
}

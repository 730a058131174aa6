/*
 * On API levels below JELLY_BEAN_MR1, the code scans a string and marks each recognised emoji with
 * a span that switches to a font loaded from the app's assets. On newer levels the string is
 * returned unchanged. applyEmojiSpans walks the UTF-16 units and rebuilds code points from
 * surrogate pairs. It tests each one with isEmojiCodePoint, and for a match attaches an
 * EmojiTypefaceSpan whose typeface comes from the lazily created EmojiFontHolder singleton. The
 * span changes both how the covered text is measured and how it is drawn, and fakes bold or italic
 * that the emoji font lacks. The font is loaded on the first match and kept in a static field for
 * the life of the process.
 */
package com.brabenor.app.Util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Stateless helper with a static entry point; the only shared state is the cached typeface inside
 * EmojiFontHolder.
 */
public class EmojiSpanner {

    /**
     * Apply the emoji font to the emoji chracters in string
     *
     * @param context Activity or FragmentActivity Context
     * @param value   String value that contains Emoji Characters
     * @return The Spanable text with Emoji font.
     */
    public static CharSequence applyEmojiSpans(final String value, final Context context) {
        /* The emoji font is only applied below JELLY_BEAN_MR1 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On these levels the input is returned as is, including null, and no font is ever
            // loaded.
            return value;
        }
        // Below JELLY_BEAN_MR1 a null input also comes back as null rather than failing in
        // toCharArray.
        if (value == null) {
            return value;
        }
        // The char array and the builder hold the same text, so an index into chars is also a
        // valid span position in ssb.
        final char[] chars = value.toCharArray();
        final SpannableStringBuilder ssb = new SpannableStringBuilder(value);
        // i counts UTF-16 units, not code points; a code point above 0xFFFF is handled when i
        // reaches its second unit.
        for (int i = 0; i < chars.length; i++) {
            // A high surrogate is skipped here and looked at again as chars[i - 1] on the next
            // pass. A high surrogate with no low surrogate after it is never spanned.
            if (Character.isHighSurrogate(chars[i])) {
                continue;
            }
            // True when the current unit is the low half of a pair; the name is kept as it is.
            final boolean isNextCharLowSurrogate = Character.isLowSurrogate(chars[i]);
            if (isNextCharLowSurrogate) {
                // A low surrogate at index 0 has no unit before it to pair with, so it is passed
                // over.
                if (i <= 0) {
                    continue;
                }
                // A low surrogate after anything other than a high surrogate is an unpaired unit
                // and gets no span.
                if (!Character.isSurrogatePair(chars[i - 1], chars[i])) {
                    continue;
                }
            }
            // For a pair, the two units are joined into one code point above 0xFFFF. Otherwise the
            // char is widened to int, so 'A' becomes 0x41. Example: chars {'A', high, low} gives
            // 0x41 at i = 0, a skip at i = 1, and the joined value at i = 2.
            final int codePoint = isNextCharLowSurrogate ? Character.toCodePoint(chars[i - 1], chars[i]) : chars[i];
            // Code points not in the fixed set are left unspanned and keep the text's own font.
            if (isEmojiCodePoint(codePoint)) {
                // For a pair the span runs from i - 1 to i + 1, end exclusive, so both units are
                // covered; for one char it covers i to i + 1. Example: a pair at indexes 1 and 2
                // gets the range 1 to 3. Each match gets its own span object. getInstance is
                // called each time but creates the font only on the first. EXCLUSIVE_INCLUSIVE
                // means text later inserted at the span's end joins the span, while text inserted
                // at its start does not.
                ssb.setSpan(new EmojiTypefaceSpan(EmojiFontHolder.getInstance(context).getTypeface()), isNextCharLowSurrogate ? i - 1 : i, i + 1,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        // When nothing matched, this is a SpannableStringBuilder with the same text and no spans,
        // not the original String.
        return ssb;
    }

    /**
     * Checks whether the code point is one of the emoji characters
     * covered by the emoji font
     *
     * @param code code point value
     * @return true for the emoji character and false for normal text
     */
    private static boolean isEmojiCodePoint(final int code) {
        // The test is exact equality against a fixed list, with no ranges. Values above 0xFFFF can
        // only match when the caller has joined a surrogate pair; lower values match single chars.
        // Adding or removing an entry changes which characters get the emoji font.
        return code == 0x00A9
                || code == 0x00AE
                || code == 0x2002
                || code == 0x2003
                || code == 0x2005
                || code == 0x203C
                || code == 0x2049
                || code == 0x2122
                || code == 0x2139
                || code == 0x2194
                || code == 0x2195
                || code == 0x2196
                || code == 0x2197
                || code == 0x2198
                || code == 0x2199
                || code == 0x21A9
                || code == 0x21AA
                || code == 0x231A
                || code == 0x231B
                || code == 0x23E9
                || code == 0x23EA
                || code == 0x23EB
                || code == 0x23EC
                || code == 0x23F0
                || code == 0x23F3
                || code == 0x24C2
                || code == 0x25AA
                || code == 0x25AB
                || code == 0x25B6
                || code == 0x25C0
                || code == 0x25FB
                || code == 0x25FC
                || code == 0x25FD
                || code == 0x25FE
                || code == 0x2600
                || code == 0x2601
                || code == 0x260E
                || code == 0x2611
                || code == 0x2614
                || code == 0x2615
                || code == 0x261D
                || code == 0x263A
                || code == 0x2648
                || code == 0x2649
                || code == 0x264A
                || code == 0x264B
                || code == 0x264C
                || code == 0x264D
                || code == 0x264E
                || code == 0x264F
                || code == 0x2650
                || code == 0x2651
                || code == 0x2652
                || code == 0x2653
                || code == 0x2660
                || code == 0x2663
                || code == 0x2665
                || code == 0x2666
                || code == 0x2668
                || code == 0x267B
                || code == 0x267F
                || code == 0x2693
                || code == 0x26A0
                || code == 0x26A1
                || code == 0x26AA
                || code == 0x26AB
                || code == 0x26BD
                || code == 0x26BE
                || code == 0x26C4
                || code == 0x26C5
                || code == 0x26CE
                || code == 0x26D4
                || code == 0x26EA
                || code == 0x26F2
                || code == 0x26F3
                || code == 0x26F5
                || code == 0x26FA
                || code == 0x26FD
                || code == 0x2702
                || code == 0x2705
                || code == 0x2708
                || code == 0x2709
                || code == 0x270A
                || code == 0x270B
                || code == 0x270C
                || code == 0x270F
                || code == 0x2712
                || code == 0x2714
                || code == 0x2716
                || code == 0x2728
                || code == 0x2733
                || code == 0x2734
                || code == 0x2744
                || code == 0x2747
                || code == 0x274C
                || code == 0x274E
                || code == 0x2753
                || code == 0x2754
                || code == 0x2755
                || code == 0x2757
                || code == 0x2764
                || code == 0x2795
                || code == 0x2796
                || code == 0x2797
                || code == 0x27A1
                || code == 0x27B0
                || code == 0x2934
                || code == 0x2935
                || code == 0x2B05
                || code == 0x2B06
                || code == 0x2B07
                || code == 0x2B1B
                || code == 0x2B1C
                || code == 0x2B50
                || code == 0x2B55
                || code == 0x3030
                || code == 0x303D
                || code == 0x3297
                || code == 0x3299
                || code == 0x1F004
                || code == 0x1F0CF
                || code == 0x1F170
                || code == 0x1F171
                || code == 0x1F17E
                || code == 0x1F17F
                || code == 0x1F18E
                || code == 0x1F191
                || code == 0x1F192
                || code == 0x1F193
                || code == 0x1F194
                || code == 0x1F195
                || code == 0x1F196
                || code == 0x1F197
                || code == 0x1F198
                || code == 0x1F199
                || code == 0x1F19A
                || code == 0x1F1E8
                || code == 0x1F1F3
                || code == 0x1F1E9
                || code == 0x1F1EA
                || code == 0x1F1EA
                || code == 0x1F1F8
                || code == 0x1F1EB
                || code == 0x1F1F7
                || code == 0x1F1EC
                || code == 0x1F1E7
                || code == 0x1F1EE
                || code == 0x1F1F9
                || code == 0x1F1EF
                || code == 0x1F1F5
                || code == 0x1F1F0
                || code == 0x1F1F7
                || code == 0x1F1F7
                || code == 0x1F1FA
                || code == 0x1F1FA
                || code == 0x1F1F8
                || code == 0x1F201
                || code == 0x1F202
                || code == 0x1F21A
                || code == 0x1F22F
                || code == 0x1F232
                || code == 0x1F233
                || code == 0x1F234
                || code == 0x1F235
                || code == 0x1F236
                || code == 0x1F237
                || code == 0x1F238
                || code == 0x1F239
                || code == 0x1F23A
                || code == 0x1F250
                || code == 0x1F251
                || code == 0x1F300
                || code == 0x1F301
                || code == 0x1F302
                || code == 0x1F303
                || code == 0x1F304
                || code == 0x1F305
                || code == 0x1F306
                || code == 0x1F307
                || code == 0x1F308
                || code == 0x1F309
                || code == 0x1F30A
                || code == 0x1F30B
                || code == 0x1F30C
                || code == 0x1F30F
                || code == 0x1F311
                || code == 0x1F313
                || code == 0x1F314
                || code == 0x1F315
                || code == 0x1F319
                || code == 0x1F31B
                || code == 0x1F31F
                || code == 0x1F320
                || code == 0x1F330
                || code == 0x1F331
                || code == 0x1F334
                || code == 0x1F335
                || code == 0x1F337
                || code == 0x1F338
                || code == 0x1F339
                || code == 0x1F33A
                || code == 0x1F33B
                || code == 0x1F33C
                || code == 0x1F33D
                || code == 0x1F33E
                || code == 0x1F33F
                || code == 0x1F340
                || code == 0x1F341
                || code == 0x1F342
                || code == 0x1F343
                || code == 0x1F344
                || code == 0x1F345
                || code == 0x1F346
                || code == 0x1F347
                || code == 0x1F348
                || code == 0x1F349
                || code == 0x1F34A
                || code == 0x1F34C
                || code == 0x1F34D
                || code == 0x1F34E
                || code == 0x1F34F
                || code == 0x1F351
                || code == 0x1F352
                || code == 0x1F353
                || code == 0x1F354
                || code == 0x1F355
                || code == 0x1F356
                || code == 0x1F357
                || code == 0x1F358
                || code == 0x1F359
                || code == 0x1F35A
                || code == 0x1F35B
                || code == 0x1F35C
                || code == 0x1F35D
                || code == 0x1F35E
                || code == 0x1F35F
                || code == 0x1F360
                || code == 0x1F361
                || code == 0x1F362
                || code == 0x1F363
                || code == 0x1F364
                || code == 0x1F365
                || code == 0x1F366
                || code == 0x1F367
                || code == 0x1F368
                || code == 0x1F369
                || code == 0x1F36A
                || code == 0x1F36B
                || code == 0x1F36C
                || code == 0x1F36D
                || code == 0x1F36E
                || code == 0x1F36F
                || code == 0x1F370
                || code == 0x1F371
                || code == 0x1F372
                || code == 0x1F373
                || code == 0x1F374
                || code == 0x1F375
                || code == 0x1F376
                || code == 0x1F377
                || code == 0x1F378
                || code == 0x1F379
                || code == 0x1F37A
                || code == 0x1F37B
                || code == 0x1F380
                || code == 0x1F381
                || code == 0x1F382
                || code == 0x1F383
                || code == 0x1F384
                || code == 0x1F385
                || code == 0x1F386
                || code == 0x1F387
                || code == 0x1F388
                || code == 0x1F389
                || code == 0x1F38A
                || code == 0x1F38B
                || code == 0x1F38C
                || code == 0x1F38D
                || code == 0x1F38E
                || code == 0x1F38F
                || code == 0x1F390
                || code == 0x1F391
                || code == 0x1F392
                || code == 0x1F393
                || code == 0x1F3A0
                || code == 0x1F3A1
                || code == 0x1F3A2
                || code == 0x1F3A3
                || code == 0x1F3A4
                || code == 0x1F3A5
                || code == 0x1F3A6
                || code == 0x1F3A7
                || code == 0x1F3A8
                || code == 0x1F3A9
                || code == 0x1F3AA
                || code == 0x1F3AB
                || code == 0x1F3AC
                || code == 0x1F3AD
                || code == 0x1F3AE
                || code == 0x1F3AF
                || code == 0x1F3B0
                || code == 0x1F3B1
                || code == 0x1F3B2
                || code == 0x1F3B3
                || code == 0x1F3B4
                || code == 0x1F3B5
                || code == 0x1F3B6
                || code == 0x1F3B7
                || code == 0x1F3B8
                || code == 0x1F3B9
                || code == 0x1F3BA
                || code == 0x1F3BB
                || code == 0x1F3BC
                || code == 0x1F3BD
                || code == 0x1F3BE
                || code == 0x1F3BF
                || code == 0x1F3C0
                || code == 0x1F3C1
                || code == 0x1F3C2
                || code == 0x1F3C3
                || code == 0x1F3C4
                || code == 0x1F3C6
                || code == 0x1F3C8
                || code == 0x1F3CA
                || code == 0x1F3E0
                || code == 0x1F3E1
                || code == 0x1F3E2
                || code == 0x1F3E3
                || code == 0x1F3E5
                || code == 0x1F3E6
                || code == 0x1F3E7
                || code == 0x1F3E8
                || code == 0x1F3E9
                || code == 0x1F3EA
                || code == 0x1F3EB
                || code == 0x1F3EC
                || code == 0x1F3ED
                || code == 0x1F3EE
                || code == 0x1F3EF
                || code == 0x1F3F0
                || code == 0x1F40C
                || code == 0x1F40D
                || code == 0x1F40E
                || code == 0x1F411
                || code == 0x1F412
                || code == 0x1F414
                || code == 0x1F417
                || code == 0x1F418
                || code == 0x1F419
                || code == 0x1F41A
                || code == 0x1F41B
                || code == 0x1F41C
                || code == 0x1F41D
                || code == 0x1F41E
                || code == 0x1F41F
                || code == 0x1F420
                || code == 0x1F421
                || code == 0x1F422
                || code == 0x1F423
                || code == 0x1F424
                || code == 0x1F425
                || code == 0x1F426
                || code == 0x1F427
                || code == 0x1F428
                || code == 0x1F429
                || code == 0x1F42B
                || code == 0x1F42C
                || code == 0x1F42D
                || code == 0x1F42E
                || code == 0x1F42F
                || code == 0x1F430
                || code == 0x1F431
                || code == 0x1F432
                || code == 0x1F433
                || code == 0x1F434
                || code == 0x1F435
                || code == 0x1F436
                || code == 0x1F437
                || code == 0x1F438
                || code == 0x1F439
                || code == 0x1F43A
                || code == 0x1F43B
                || code == 0x1F43C
                || code == 0x1F43D
                || code == 0x1F43E
                || code == 0x1F440
                || code == 0x1F442
                || code == 0x1F443
                || code == 0x1F444
                || code == 0x1F445
                || code == 0x1F446
                || code == 0x1F447
                || code == 0x1F448
                || code == 0x1F449
                || code == 0x1F44A
                || code == 0x1F44B
                || code == 0x1F44C
                || code == 0x1F44D
                || code == 0x1F44E
                || code == 0x1F44F
                || code == 0x1F450
                || code == 0x1F451
                || code == 0x1F452
                || code == 0x1F453
                || code == 0x1F454
                || code == 0x1F455
                || code == 0x1F456
                || code == 0x1F457
                || code == 0x1F458
                || code == 0x1F459
                || code == 0x1F45A
                || code == 0x1F45B
                || code == 0x1F45C
                || code == 0x1F45D
                || code == 0x1F45E
                || code == 0x1F45F
                || code == 0x1F460
                || code == 0x1F461
                || code == 0x1F462
                || code == 0x1F463
                || code == 0x1F464
                || code == 0x1F466
                || code == 0x1F467
                || code == 0x1F468
                || code == 0x1F469
                || code == 0x1F46A
                || code == 0x1F46B
                || code == 0x1F46E
                || code == 0x1F46F
                || code == 0x1F470
                || code == 0x1F471
                || code == 0x1F472
                || code == 0x1F473
                || code == 0x1F474
                || code == 0x1F475
                || code == 0x1F476
                || code == 0x1F477
                || code == 0x1F478
                || code == 0x1F479
                || code == 0x1F47A
                || code == 0x1F47B
                || code == 0x1F47C
                || code == 0x1F47D
                || code == 0x1F47E
                || code == 0x1F47F
                || code == 0x1F480
                || code == 0x1F481
                || code == 0x1F482
                || code == 0x1F483
                || code == 0x1F484
                || code == 0x1F485
                || code == 0x1F486
                || code == 0x1F487
                || code == 0x1F488
                || code == 0x1F489
                || code == 0x1F48A
                || code == 0x1F48B
                || code == 0x1F48C
                || code == 0x1F48D
                || code == 0x1F48E
                || code == 0x1F48F
                || code == 0x1F490
                || code == 0x1F491
                || code == 0x1F492
                || code == 0x1F493
                || code == 0x1F494
                || code == 0x1F495
                || code == 0x1F496
                || code == 0x1F497
                || code == 0x1F498
                || code == 0x1F499
                || code == 0x1F49A
                || code == 0x1F49B
                || code == 0x1F49C
                || code == 0x1F49D
                || code == 0x1F49E
                || code == 0x1F49F
                || code == 0x1F4A0
                || code == 0x1F4A1
                || code == 0x1F4A2
                || code == 0x1F4A3
                || code == 0x1F4A4
                || code == 0x1F4A5
                || code == 0x1F4A6
                || code == 0x1F4A7
                || code == 0x1F4A8
                || code == 0x1F4A9
                || code == 0x1F4AA
                || code == 0x1F4AB
                || code == 0x1F4AC
                || code == 0x1F4AE
                || code == 0x1F4AF
                || code == 0x1F4B0
                || code == 0x1F4B1
                || code == 0x1F4B2
                || code == 0x1F4B3
                || code == 0x1F4B4
                || code == 0x1F4B5
                || code == 0x1F4B8
                || code == 0x1F4B9
                || code == 0x1F4BA
                || code == 0x1F4BB
                || code == 0x1F4BC
                || code == 0x1F4BD
                || code == 0x1F4BE
                || code == 0x1F4BF
                || code == 0x1F4C0
                || code == 0x1F4C1
                || code == 0x1F4C2
                || code == 0x1F4C3
                || code == 0x1F4C4
                || code == 0x1F4C5
                || code == 0x1F4C6
                || code == 0x1F4C7
                || code == 0x1F4C8
                || code == 0x1F4C9
                || code == 0x1F4CA
                || code == 0x1F4CB
                || code == 0x1F4CC
                || code == 0x1F4CD
                || code == 0x1F4CE
                || code == 0x1F4CF
                || code == 0x1F4D0
                || code == 0x1F4D1
                || code == 0x1F4D2
                || code == 0x1F4D3
                || code == 0x1F4D4
                || code == 0x1F4D5
                || code == 0x1F4D6
                || code == 0x1F4D7
                || code == 0x1F4D8
                || code == 0x1F4D9
                || code == 0x1F4DA
                || code == 0x1F4DB
                || code == 0x1F4DC
                || code == 0x1F4DD
                || code == 0x1F4DE
                || code == 0x1F4DF
                || code == 0x1F4E0
                || code == 0x1F4E1
                || code == 0x1F4E2
                || code == 0x1F4E3
                || code == 0x1F4E4
                || code == 0x1F4E5
                || code == 0x1F4E6
                || code == 0x1F4E7
                || code == 0x1F4E8
                || code == 0x1F4E9
                || code == 0x1F4EA
                || code == 0x1F4EB
                || code == 0x1F4EE
                || code == 0x1F4F0
                || code == 0x1F4F1
                || code == 0x1F4F2
                || code == 0x1F4F3
                || code == 0x1F4F4
                || code == 0x1F4F6
                || code == 0x1F4F7
                || code == 0x1F4F9
                || code == 0x1F4FA
                || code == 0x1F4FB
                || code == 0x1F4FC
                || code == 0x1F503
                || code == 0x1F50A
                || code == 0x1F50B
                || code == 0x1F50C
                || code == 0x1F50D
                || code == 0x1F50E
                || code == 0x1F50F
                || code == 0x1F510
                || code == 0x1F511
                || code == 0x1F512
                || code == 0x1F513
                || code == 0x1F514
                || code == 0x1F516
                || code == 0x1F517
                || code == 0x1F518
                || code == 0x1F519
                || code == 0x1F51A
                || code == 0x1F51B
                || code == 0x1F51C
                || code == 0x1F51D
                || code == 0x1F51E
                || code == 0x1F51F
                || code == 0x1F520
                || code == 0x1F521
                || code == 0x1F522
                || code == 0x1F523
                || code == 0x1F524
                || code == 0x1F525
                || code == 0x1F526
                || code == 0x1F527
                || code == 0x1F528
                || code == 0x1F529
                || code == 0x1F52A
                || code == 0x1F52B
                || code == 0x1F52E
                || code == 0x1F52F
                || code == 0x1F530
                || code == 0x1F531
                || code == 0x1F532
                || code == 0x1F533
                || code == 0x1F534
                || code == 0x1F535
                || code == 0x1F536
                || code == 0x1F537
                || code == 0x1F538
                || code == 0x1F539
                || code == 0x1F53A
                || code == 0x1F53B
                || code == 0x1F53C
                || code == 0x1F53D
                || code == 0x1F550
                || code == 0x1F551
                || code == 0x1F552
                || code == 0x1F553
                || code == 0x1F554
                || code == 0x1F555
                || code == 0x1F556
                || code == 0x1F557
                || code == 0x1F558
                || code == 0x1F559
                || code == 0x1F55A
                || code == 0x1F55B
                || code == 0x1F5FB
                || code == 0x1F5FC
                || code == 0x1F5FD
                || code == 0x1F5FE
                || code == 0x1F5FF
                || code == 0x1F601
                || code == 0x1F602
                || code == 0x1F603
                || code == 0x1F604
                || code == 0x1F605
                || code == 0x1F606
                || code == 0x1F609
                || code == 0x1F60A
                || code == 0x1F60B
                || code == 0x1F60C
                || code == 0x1F60D
                || code == 0x1F60F
                || code == 0x1F612
                || code == 0x1F613
                || code == 0x1F614
                || code == 0x1F616
                || code == 0x1F618
                || code == 0x1F61A
                || code == 0x1F61C
                || code == 0x1F61D
                || code == 0x1F61E
                || code == 0x1F620
                || code == 0x1F621
                || code == 0x1F622
                || code == 0x1F623
                || code == 0x1F624
                || code == 0x1F625
                || code == 0x1F628
                || code == 0x1F629
                || code == 0x1F62A
                || code == 0x1F62B
                || code == 0x1F62D
                || code == 0x1F630
                || code == 0x1F631
                || code == 0x1F632
                || code == 0x1F633
                || code == 0x1F635
                || code == 0x1F637
                || code == 0x1F638
                || code == 0x1F639
                || code == 0x1F63A
                || code == 0x1F63B
                || code == 0x1F63C
                || code == 0x1F63D
                || code == 0x1F63E
                || code == 0x1F63F
                || code == 0x1F640
                || code == 0x1F645
                || code == 0x1F646
                || code == 0x1F647
                || code == 0x1F648
                || code == 0x1F649
                || code == 0x1F64A
                || code == 0x1F64B
                || code == 0x1F64C
                || code == 0x1F64D
                || code == 0x1F64E
                || code == 0x1F64F
                || code == 0x1F680
                || code == 0x1F683
                || code == 0x1F684
                || code == 0x1F685
                || code == 0x1F687
                || code == 0x1F689
                || code == 0x1F68C
                || code == 0x1F68F
                || code == 0x1F691
                || code == 0x1F692
                || code == 0x1F693
                || code == 0x1F695
                || code == 0x1F697
                || code == 0x1F699
                || code == 0x1F69A
                || code == 0x1F6A2
                || code == 0x1F6A4
                || code == 0x1F6A5
                || code == 0x1F6A7
                || code == 0x1F6A8
                || code == 0x1F6A9
                || code == 0x1F6AA
                || code == 0x1F6AB
                || code == 0x1F6AC
                || code == 0x1F6AD
                || code == 0x1F6B2
                || code == 0x1F6B6
                || code == 0x1F6B9
                || code == 0x1F6BA
                || code == 0x1F6BB
                || code == 0x1F6BC
                || code == 0x1F6BD
                || code == 0x1F6BE
                || code == 0x1F6C0;
    }

    /**
     * Use this class to handle the typeface
     * A Simple  MetricAffectingSpan to handle the Emoji Font style in android
     */
    private static class EmojiTypefaceSpan extends MetricAffectingSpan {

        /**
         * An <code>Typeface</code> object which has to applied for the emoji chracters.
         */
        private final Typeface typeface;

        /**
         * Constructor
         *
         * @param typeface the typeface to set for the emoji characters
         */
        public EmojiTypefaceSpan(final Typeface typeface) {
            // The typeface is kept as given. applyTypefaceStyle calls getStyle on it, so a null
            // here would only fail later, when text is measured or drawn.
            this.typeface = typeface;
        }

        /*
          Updates the typeface by style
         */
        private void applyTypefaceStyle(final Paint p) {
            // The paint's current typeface comes from the surrounding text and is read before it
            // is replaced below.
            final Typeface old = p.getTypeface();
            // A paint with no typeface is treated as having NORMAL style, so nothing gets faked in
            // that case.
            final int oldStyle = old != null ? old.getStyle() : Typeface.NORMAL;
            // Only style bits the text asks for but the emoji font lacks are faked. Example: old
            // style BOLD_ITALIC (3) and emoji style NORMAL (0) give 3 & ~0 = 3, so both bold and
            // italic are faked. An emoji font that is itself BOLD gives 3 & ~1 = 2, so only italic
            // is faked.
            final int fakeStyle = oldStyle & ~this.typeface.getStyle();
            // Fake bold thickens strokes at draw time; it is only switched on here, never off.
            if ((fakeStyle & Typeface.BOLD) != 0) {
                p.setFakeBoldText(true);
            }
            if ((fakeStyle & Typeface.ITALIC) != 0) {
                // A horizontal skew of -0.25 slants glyphs to look italic when the font has no
                // italic style.
                p.setTextSkewX(-0.25f);
            }

            // The typeface is swapped after the fake flags are set; those flags stay on the paint
            // and apply on top of the emoji font.
            p.setTypeface(this.typeface);
        }

        /**
         * Drawing path: the same style logic runs as in measuring.
         */
        @Override
        public void updateDrawState(final TextPaint ds) {
            applyTypefaceStyle(ds);
        }

        /**
         * Measuring uses the same logic as drawing, so the width laid out for an emoji matches the
         * glyphs drawn. If only one of the two were changed, text after the emoji would be spaced
         * for the wrong font.
         */
        @Override
        public void updateMeasureState(final TextPaint paint) {
            applyTypefaceStyle(paint);
        }
    }

    /**
     * A holder for Emoji typeface
     */
    private static class EmojiFontHolder {

        /**
         * A singleton instance of the holder
         */
        private static EmojiFontHolder instance;
        /**
         * The typeface for the emoji fonts
         */
        private Typeface typeface;

        /**
         * The font is read from assets right away; this constructor is only reached through
         * getInstance.
         */
        private EmojiFontHolder(final Context context) {
            // Typeface.createFromAsset throws a RuntimeException if this asset path is missing, so
            // a wrong path fails at the first emoji match, not at startup.
            this.typeface = Typeface.createFromAsset(context.getAssets(), "Fonts/AndroidEmoji.ttf");
        }

        /**
         * Returns the singleton instance representing this emoji font
         *
         * @param context Activity or FragmentActivity Context
         * @return the singleton instance of the Emoji Font
         */
        public static EmojiFontHolder getInstance(final Context context) {
            // The null check and assignment are not synchronized, so keeping one instance depends
            // on calls arriving from a single thread.
            if (instance == null) {
                // Only the application context is used, and only for the asset lookup. Once the
                // instance exists, later calls ignore their context argument.
                instance = new EmojiFontHolder(context.getApplicationContext());
            }

            return instance;
        }

        /**
         * Returns the typeface of the emoji font
         *
         * @return Typeface to be applied for the emoji fonts
         */
        public Typeface getTypeface() {
            // Every span gets this same Typeface object, loaded once per process.
            return this.typeface;
        }
    }
}

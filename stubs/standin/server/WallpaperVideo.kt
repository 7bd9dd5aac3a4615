/*
 * Stand-in server's video files: a one-second MP4 holding one H.264 picture of one colour (baseline
 * profile, every macroblock sent as raw I_PCM samples), so a video wallpaper's file is a real video
 * that a player can open, made without an encoder.
 */
package standin.server

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/** An MP4 of [width] x [height] (multiples of 16) showing the colour [rgb] for one second. */
fun solidColourMp4(rgb: Int, width: Int, height: Int): ByteArray {
    val sps = nal(0x67, BitWriter().apply {
        bits(66, 8); bits(0xC0, 8); bits(30, 8) // baseline, constraint sets 0 and 1, level 3.0
        ue(0); ue(0); ue(2); ue(1); bits(0, 1) // sps id, log2_max_frame_num-4, poc type 2, 1 ref frame
        ue(width / 16 - 1); ue(height / 16 - 1); bits(1, 1); bits(1, 1); bits(0, 1); bits(0, 1)
    })
    val pps = nal(0x68, BitWriter().apply {
        ue(0); ue(0); bits(0, 1); bits(0, 1); ue(0); ue(0); ue(0); bits(0, 3); se(0); se(0); se(0)
        bits(1, 1); bits(0, 1); bits(0, 1) // deblocking control present, no constrained intra, no redundant
    })
    val r = (rgb shr 16) and 0xFF
    val g = (rgb shr 8) and 0xFF
    val b = rgb and 0xFF
    val y = 16 + (65.738 * r + 129.057 * g + 25.064 * b).toInt() / 256
    val cb = 128 + (-37.945 * r - 74.494 * g + 112.439 * b).toInt() / 256
    val cr = 128 + (112.439 * r - 94.154 * g - 18.285 * b).toInt() / 256
    val idr = nal(0x65, BitWriter().apply {
        ue(0); ue(7); ue(0); bits(0, 4); ue(0) // first mb, I slice, pps id, frame_num, idr_pic_id
        bits(0, 1); bits(0, 1); se(0); ue(1) // ref marking, qp delta, deblocking off
        repeat((width / 16) * (height / 16)) {
            ue(25) // I_PCM
            align()
            repeat(256) { bits(y, 8) }
            repeat(64) { bits(cb, 8) }
            repeat(64) { bits(cr, 8) }
        }
    })
    val sample = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(idr.size); write(idr) } }.toByteArray()

    val ftyp = box("ftyp", "isom".toByteArray(), int(512), "isomiso2avc1mp41".toByteArray())
    fun moov(chunkOffset: Int): ByteArray {
        val matrix = int(0x10000) + int(0) + int(0) + int(0) + int(0x10000) + int(0) + int(0) + int(0) + int(0x40000000)
        val avcC = box("avcC", byteArrayOf(1, sps[1], sps[2], sps[3], 0xFF.toByte(), 0xE1.toByte()),
            short(sps.size), sps, byteArrayOf(1), short(pps.size), pps)
        val avc1 = box("avc1", ByteArray(6), short(1), ByteArray(16), short(width), short(height),
            int(0x480000), int(0x480000), int(0), short(1), ByteArray(32), short(0x18), short(-1), avcC)
        val stbl = box("stbl",
            box("stsd", int(0), int(1), avc1),
            box("stts", int(0), int(1), int(1), int(1000)),
            box("stsc", int(0), int(1), int(1), int(1), int(1)),
            box("stsz", int(0), int(0), int(1), int(sample.size)),
            box("stco", int(0), int(1), int(chunkOffset)))
        val minf = box("minf", box("vmhd", int(1), ByteArray(8)),
            box("dinf", box("dref", int(0), int(1), box("url ", int(1)))), stbl)
        val mdia = box("mdia", box("mdhd", int(0), int(0), int(0), int(1000), int(1000), short(0x55C4), short(0)),
            box("hdlr", int(0), int(0), "vide".toByteArray(), ByteArray(12), "VideoHandler".toByteArray() + byteArrayOf(0)), minf)
        val trak = box("trak", box("tkhd", int(3), int(0), int(0), int(1), int(0), int(1000), ByteArray(8),
            int(0), int(0), matrix, int(width shl 16), int(height shl 16)), mdia)
        return box("moov", box("mvhd", int(0), int(0), int(0), int(1000), int(1000), int(0x10000), short(0x100),
            ByteArray(10), matrix, ByteArray(24), int(2)), trak)
    }
    val moovSize = moov(0).size
    return ftyp + moov(ftyp.size + moovSize + 8) + box("mdat", sample)
}

/** Writes bits most significant first, with Exp-Golomb codes. */
private class BitWriter {
    val out = ByteArrayOutputStream()
    private var current = 0
    private var count = 0

    fun bits(value: Int, n: Int) {
        for (i in n - 1 downTo 0) {
            current = (current shl 1) or ((value shr i) and 1)
            if (++count == 8) { out.write(current); current = 0; count = 0 }
        }
    }

    fun ue(value: Int) {
        val v = value + 1
        val len = 32 - Integer.numberOfLeadingZeros(v)
        bits(0, len - 1)
        bits(v, len)
    }

    fun se(value: Int) = ue(if (value > 0) 2 * value - 1 else -2 * value)

    fun align() { while (count != 0) bits(0, 1) }

    /** The RBSP with its stop bit. */
    fun rbsp(): ByteArray { bits(1, 1); align(); return out.toByteArray() }
}

/** A NAL unit: its header byte, then the RBSP with emulation prevention bytes. */
private fun nal(header: Int, w: BitWriter): ByteArray {
    val out = ByteArrayOutputStream().apply { write(header) }
    var zeros = 0
    for (byte in w.rbsp()) {
        val v = byte.toInt() and 0xFF
        if (zeros >= 2 && v <= 3) { out.write(3); zeros = 0 }
        out.write(v)
        zeros = if (v == 0) zeros + 1 else 0
    }
    return out.toByteArray()
}

private fun box(type: String, vararg parts: ByteArray): ByteArray {
    val body = parts.fold(ByteArray(0)) { acc, p -> acc + p }
    return int(body.size + 8) + type.toByteArray() + body
}

private fun int(v: Int) = byteArrayOf((v shr 24).toByte(), (v shr 16).toByte(), (v shr 8).toByte(), v.toByte())

private fun short(v: Int) = byteArrayOf((v shr 8).toByte(), v.toByte())

#!/usr/bin/env python3
"""Links the app's resources with Debian's aapt (v1) and writes the R classes.

Usage: link_resources.py <target dir> <framework-res.apk>

1. Unpacks each AAR of target/aar-files into target/aar/<name>/ and its jars into target/classes.
2. Rewrites what aapt v1 cannot read in the AAR resources (see fix_aar_res).
3. Pins every resource that src/main/res defines and R.java lists to R.java's id (public.xml in a copy of the res),
   with the types attr and anim swapped: aapt v1 wants attr as type 0x01, R.java has anim 0x7f01 and attr 0x7f04.
4. Links into target/resources.ap_, then swaps the two types back in resources.arsc, the compiled XML and R.txt.
5. Writes R.java for the app package and for each AAR package (its own symbols, final ids) into the source copy.
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP_PACKAGE = "com.prirovio.fundesktopcomponent"
R_RECORD = os.path.join(ROOT, "src/main/java/com/prirovio/fundesktopcomponent/R.java")
APP_RES = os.path.join(ROOT, "src/main/res")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
ATTR, ANIM = 0x01, 0x04
VALUE_TYPES = {"string", "color", "dimen", "bool", "integer", "style", "attr", "array", "fraction", "plurals"}


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


# ---------- 1. AARs ----------

def unpack_aars(target):
    aars = []
    src = os.path.join(target, "aar-files")
    for name in sorted(os.listdir(src)):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(target, "aar", name[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(src, name)) as z:
                z.extractall(out)
            jars = [os.path.join(out, "classes.jar")]
            libs = os.path.join(out, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
            for jar in jars:
                if os.path.isfile(jar):
                    extract_new(jar, os.path.join(target, "classes"))
            if os.path.isdir(os.path.join(out, "res")):
                fix_aar_res(os.path.join(out, "res"))
        aars.append(out)
    return aars


def extract_new(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for info in z.infolist():
            if info.is_dir() or info.filename.startswith("META-INF/") and not info.filename.endswith(".kotlin_module"):
                continue
            path = os.path.join(dest, info.filename)
            if not os.path.exists(path):
                z.extract(info, dest)


# ---------- 2. what aapt v1 cannot read ----------

def fix_aar_res(res):
    for d in os.listdir(res):
        m = re.search(r"-v(\d+)(-|$)", d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    macros = {}
    for d in os.listdir(res):
        if d.startswith("values"):
            for f in os.listdir(os.path.join(res, d)):
                for n, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', read(os.path.join(res, d, f))):
                    macros[n] = v

    def expand(text):
        for _ in range(5):
            text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
        return text

    for d in os.listdir(res):
        for f in os.listdir(os.path.join(res, d)):
            path = os.path.join(res, d, f)
            if not f.endswith(".xml"):
                continue
            text = orig = read(path)
            text = expand(text)
            if d.startswith("values"):
                text = re.sub(r"\s*<macro name=\"[^\"]+\">[^<]*</macro>", "", text)
                text = re.sub(r"<id name=", '<item type="id" name=', text)
                text = re.sub(r'<item type="id" (name="[^"]+")\s*>\s*</id>', r'<item type="id" \1/>', text)
                text = re.sub(r'<attr format="[^"]+" (name="android:[^"]+")', r"<attr \1", text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]+"', r"\1", text)
                text = re.sub(r'<dimen (name="[^"]+")>([^<]*%)</dimen>',
                              r'<item type="dimen" format="fraction" \1>\2</item>', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            if text != orig:
                write(path, text)


def framework_extension(target, framework):
    out = os.path.join(target, "fwext", "fwext.apk")
    if os.path.exists(out):
        return out
    base = os.path.dirname(out)
    write(os.path.join(base, "AndroidManifest.xml"),
          '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    write(os.path.join(base, "res/values/attrs.xml"),
          '<resources>\n  <attr name="lStar" format="float"/>\n'
          '  <public type="attr" name="lStar" id="0x01010647"/>\n</resources>\n')
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(base, "AndroidManifest.xml"),
                    "-S", os.path.join(base, "res"), "-I", framework, "-F", out], check=True)
    return out


# ---------- 3. pins from R.java ----------

def record_ids():
    """(type, name) -> id from R.java, the record of the ids this app keeps."""
    ids = {}
    cls = None
    for line in read(R_RECORD).splitlines():
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            cls = m.group(1)
            continue
        m = re.match(r"\s*public static int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and cls != "styleable":
            ids[(cls, m.group(1))] = int(m.group(2), 0)
    return ids


def app_defined():
    """(type, name) that src/main/res defines."""
    found = set()
    for d in os.listdir(APP_RES):
        typ = d.split("-")[0]
        for f in os.listdir(os.path.join(APP_RES, d)):
            path = os.path.join(APP_RES, d, f)
            if f.endswith(".xml"):
                text = read(path)
                found.update(("id", n) for n in re.findall(r'"@\+id/(\w+)"', text))
            if typ != "values":
                found.add((typ, f.split(".")[0]))
                continue
            for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([^"]+)"', text):
                if tag.endswith("array"):
                    tag = "array"
                if tag == "item":
                    m = re.search(r'<item\s[^>]*name="%s"[^>]*type="(\w+)"|<item\s[^>]*type="(\w+)"[^>]*name="%s"'
                                  % (re.escape(name), re.escape(name)), text)
                    tag = m and (m.group(1) or m.group(2))
                if tag in VALUE_TYPES or tag == "id":
                    found.add((tag, name.replace(".", "_")))
    return found


def swap(res_id):
    if res_id >> 24 == 0x7F:
        t = (res_id >> 16) & 0xFF
        if t in (ATTR, ANIM):
            return (res_id & 0xFF00FFFF) | ((ANIM if t == ATTR else ATTR) << 16)
    return res_id


def app_res_copy(target):
    out = os.path.join(target, "app-res")
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(APP_RES, out)
    ids = record_ids()
    names = {}
    for d in os.listdir(APP_RES):
        if d.startswith("values"):
            for f in os.listdir(os.path.join(APP_RES, d)):
                for n in re.findall(r'<style\s[^>]*name="([^"]+)"', read(os.path.join(APP_RES, d, f))):
                    names[n.replace(".", "_")] = n
    pinned = [(t, n) for (t, n) in sorted(app_defined()) if (t, n) in ids]
    pins = ['  <public type="%s" name="%s" id="0x%08x"/>' % (t, names.get(n, n) if t == "style" else n, swap(ids[(t, n)]))
            for (t, n) in pinned]
    # aapt v1 reads public.xml before the layouts, so a pinned id that only a layout's "@+id/" makes is declared here
    declared = {n for d in os.listdir(APP_RES) if d.startswith("values") for f in os.listdir(os.path.join(APP_RES, d))
                for pair in re.findall(r'<item\s[^>]*type="id"[^>]*name="(\w+)"|<item\s[^>]*name="(\w+)"[^>]*type="id"',
                                    read(os.path.join(APP_RES, d, f))) for n in pair if n}
    pins += ['  <item type="id" name="%s"/>' % n for (t, n) in pinned if t == "id" and n not in declared]
    write(os.path.join(out, "values", "public.xml"), "<resources>\n%s\n</resources>\n" % "\n".join(pins))
    # the swap is needed only when the app pins an attr or an anim
    return out, any(t in ("attr", "anim") for t, _ in pinned)


# ---------- 4. link, then swap attr and anim back ----------

def swap_value(buf, off):
    """Res_value at off: size(2) res0(1) dataType(1) data(4)."""
    if buf[off + 3] in (0x01, 0x02, 0x07, 0x08):
        struct.pack_into("<I", buf, off + 4, swap(struct.unpack_from("<I", buf, off + 4)[0]))


def swap_u32(buf, off):
    struct.pack_into("<I", buf, off, swap(struct.unpack_from("<I", buf, off)[0]))


def swap_type_id(buf, off):
    if buf[off] in (ATTR, ANIM):
        buf[off] = ANIM if buf[off] == ATTR else ATTR


def swap_arsc(data):
    buf = bytearray(data)
    _, header_size, _ = struct.unpack_from("<HHI", buf, 0)
    pos = header_size
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0200:
            swap_package(buf, pos, hsize, size)
        pos += size
    return bytes(buf)


def swap_package(buf, start, hsize, size):
    type_strings = struct.unpack_from("<I", buf, start + 8 + 4 + 256)[0]
    pool = start + type_strings
    count, _, flags, strings_start = struct.unpack_from("<IIII", buf, pool + 8)
    offsets = pool + struct.unpack_from("<H", buf, pool + 2)[0]
    names = []
    for i in range(count):
        o = pool + strings_start + struct.unpack_from("<I", buf, offsets + 4 * i)[0]
        if flags & 0x100:  # UTF-8: char count, byte count (each 1 or 2 bytes), bytes
            for _ in range(2):
                n, o = (((buf[o] & 0x7F) << 8) | buf[o + 1], o + 2) if buf[o] & 0x80 else (buf[o], o + 1)
            names.append(bytes(buf[o:o + n]).decode())
        else:
            n = struct.unpack_from("<H", buf, o)[0]
            names.append(bytes(buf[o + 2:o + 2 + 2 * n]).decode("utf-16-le"))
    if names[ATTR - 1] != "attr" or len(names) < ANIM or names[ANIM - 1] != "anim":
        raise SystemExit("link gave type ids %s: attr must be 0x01 and anim 0x04 before the swap" % names)
    a, b = offsets + 4 * (ATTR - 1), offsets + 4 * (ANIM - 1)
    buf[a:a + 4], buf[b:b + 4] = bytes(buf[b:b + 4]), bytes(buf[a:a + 4])
    pos = start + hsize
    end = start + size
    while pos < end:
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0202:
            swap_type_id(buf, pos + 8)
        elif ctype == 0x0201:
            entry_count, entries_start = struct.unpack_from("<II", buf, pos + 12)
            for i in range(entry_count):
                off = struct.unpack_from("<I", buf, pos + chsize + 4 * i)[0]
                if off == 0xFFFFFFFF:
                    continue
                e = pos + entries_start + off
                esize, eflags = struct.unpack_from("<HH", buf, e)
                if eflags & 0x0001:
                    swap_u32(buf, e + 8)
                    n = struct.unpack_from("<I", buf, e + 12)[0]
                    for k in range(n):
                        m = e + esize + 12 * k
                        swap_u32(buf, m)
                        swap_value(buf, m + 4)
                else:
                    swap_value(buf, e + esize)
            swap_type_id(buf, pos + 8)
        pos += csize


def swap_xml(data):
    buf = bytearray(data)
    pos = struct.unpack_from("<H", buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0180:
            for o in range(pos + hsize, pos + size, 4):
                swap_u32(buf, o)
        elif ctype == 0x0102:
            ext = pos + hsize
            attr_start, attr_size, attr_count = struct.unpack_from("<HHH", buf, ext + 8)
            for k in range(attr_count):
                swap_value(buf, ext + attr_start + attr_size * k + 12)
        elif ctype == 0x0104:
            swap_value(buf, pos + hsize + 4)
        pos += size
    return bytes(buf)


def swap_apk(apk):
    tmp = apk + ".tmp"
    with zipfile.ZipFile(apk) as zin, zipfile.ZipFile(tmp, "w") as zout:
        for info in zin.infolist():
            data = zin.read(info)
            if info.filename == "resources.arsc":
                data = swap_arsc(data)
            elif info.filename.endswith(".xml") and data[:4] == b"\x03\x00\x08\x00":
                data = swap_xml(data)
            zout.writestr(info, data)
    os.replace(tmp, apk)


def link(target, framework, aars):
    fwext = framework_extension(target, framework)
    res, need_swap = app_res_copy(target)
    symbols = os.path.join(target, "r-txt")
    os.makedirs(symbols, exist_ok=True)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST,
           "-I", framework, "-I", fwext, "-S", res]
    for aar in aars:
        if os.path.isdir(os.path.join(aar, "res")):
            cmd += ["-S", os.path.join(aar, "res")]
    cmd += ["-m", "-J", symbols, "--output-text-symbols", symbols, "-F", apk]
    subprocess.run(cmd, check=True)
    rtxt = os.path.join(symbols, "R.txt")
    text = read(rtxt)
    if need_swap:
        swap_apk(apk)
        text = re.sub(r"0x[0-9a-f]{8}", lambda m: "0x%08x" % swap(int(m.group(0), 16)), text)
        write(rtxt, text)
    return text


# ---------- 5. R classes ----------

def parse_rtxt(text):
    """[(java type, type, name, value)]"""
    rows = []
    for line in text.splitlines():
        m = re.match(r"(int\[\]|int) (\w+) (\w+) (.*)", line)
        if m:
            rows.append(m.groups())
    return rows


def write_r(src_dir, package, rows):
    by_type = {}
    for jtype, typ, name, value in rows:
        by_type.setdefault(typ, []).append("    public static final %s %s = %s;" % (jtype, name, value))
    body = "".join("  public static final class %s {\n%s\n  }\n" % (t, "\n".join(v)) for t, v in sorted(by_type.items()))
    write(os.path.join(src_dir, package.replace(".", "/"), "R.java"),
          "/* Written by tools/link_resources.py from the linked R.txt. */\npackage %s;\n\npublic final class R {\n%s}\n"
          % (package, body))


def r_classes(src_dir, linked, aars):
    rows = parse_rtxt(linked)
    write_r(src_dir, APP_PACKAGE, rows)
    final = {(typ, name): (jtype, typ, name, value) for jtype, typ, name, value in rows}
    packages = {}
    for aar in aars:
        rtxt = os.path.join(aar, "R.txt")
        manifest = os.path.join(aar, "AndroidManifest.xml")
        if not os.path.isfile(rtxt) or not os.path.isfile(manifest):
            continue
        package = re.search(r'package="([^"]+)"', read(manifest)).group(1)
        own = packages.setdefault(package, {})
        for _, typ, name, _ in parse_rtxt(read(rtxt)):
            if (typ, name) in final:
                own[(typ, name)] = final[(typ, name)]
    for package, own in packages.items():
        if own and package != APP_PACKAGE:
            write_r(src_dir, package, sorted(own.values(), key=lambda r: (r[1], r[2])))


def main():
    target, framework = sys.argv[1], sys.argv[2]
    aars = unpack_aars(target)
    linked = link(target, framework, aars)
    r_classes(os.path.join(target, "src-main"), linked, aars)


if __name__ == "__main__":
    main()

#!/usr/bin/env python3
"""Build step: keeps the first commit's R.java as the R class.

Writes values/public.xml, giving every resource defined under src/main/res the id R.java has
for it, and values/ids.xml, declaring the ids that R.java names and the code or the
resources use (aapt refuses a public id that only a layout's @+id defines).
Usage: res-ids.py PROJECT_DIR OUT_RES_DIR
"""
import os, re, sys
import xml.etree.ElementTree as ET

root, out = sys.argv[1], sys.argv[2]
res = os.path.join(root, "src/main/res")
rjava = open(os.path.join(root, "src/main/java/com/zaltavel/mf/R.java"), encoding="utf-8").read()

ids = {}
for cls, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", rjava, re.S):
    if cls != "styleable":
        ids[cls] = dict(re.findall(r"int (\w+) = (0x[0-9a-f]+);", body))

VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
               "string-array": "array", "integer-array": "array", "array": "array",
               "attr": "attr", "bool": "bool", "integer": "integer", "drawable": "drawable"}
defined = set()
used_ids = set()
for d in sorted(os.listdir(res)):
    typ = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        if typ == "values":
            for el in ET.parse(path).getroot():
                kind = el.get("type") if el.tag == "item" else el.tag
                if el.tag == "declare-styleable":
                    defined.update(("attr", a.get("name")) for a in el.findall("attr"))
                elif kind in VALUE_TYPES or kind == "id":
                    defined.add((VALUE_TYPES.get(kind, kind), el.get("name")))
        else:
            defined.add((typ, f.split(".")[0]))
            if f.endswith(".xml"):
                used_ids.update(re.findall(r"@\+?id/(\w+)", open(path, encoding="utf-8").read()))

for dirpath, _, files in os.walk(os.path.join(root, "src")):
    for f in files:
        if f.endswith(".java") and f != "R.java":
            used_ids.update(re.findall(r"R\.id\.(\w+)", open(os.path.join(dirpath, f), encoding="utf-8").read()))
used_ids &= set(ids.get("id", {}))

os.makedirs(os.path.join(out, "values"), exist_ok=True)
with open(os.path.join(out, "values", "ids.xml"), "w", encoding="utf-8") as w:
    w.write("<resources>\n")
    for name in sorted(used_ids):
        w.write('  <item type="id" name="%s"/>\n' % name)
    w.write("</resources>\n")
defined |= {("id", n) for n in used_ids}

with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as w:
    w.write("<resources>\n")
    for typ, name in sorted(defined):
        value = ids.get(typ, {}).get(name.replace(".", "_"))
        if value:
            w.write('  <public type="%s" name="%s" id="%s"/>\n' % (typ, name, value))
    w.write("</resources>\n")

#!/usr/bin/env python3
"""Pins the resources of res/ to the ids of the first commit's R.java.

Writes res/values/ids.xml (every R.id, so that aapt knows them as defined) and
res/values/public.xml (every resource that res/ defines and R.java names, at R.java's id).
The build runs it before aapt.
"""
import os
import re
import xml.etree.ElementTree as ET

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(root, 'res')
r_java = os.path.join(root, 'src/main/java/com/solsator/cancan/R.java')
generated = ('ids.xml', 'public.xml')

ids = {}  # type -> {R name: id}
kind = None
for line in open(r_java, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+)=(0x[0-9a-fA-F]+);', line)
    if m and kind != 'styleable':
        ids.setdefault(kind, {})[m.group(1)] = m.group(2)

defined = {}  # type -> set of names as written in res/
def define(kind, name):
    defined.setdefault(kind, set()).add(name)

value_kinds = {'string-array': 'array', 'integer-array': 'array', 'array': 'array'}
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    path = os.path.join(res, folder)
    for f in sorted(os.listdir(path)):
        if kind != 'values':
            define(kind, f.split('.')[0])
            continue
        if f in generated:
            continue
        for e in ET.parse(os.path.join(path, f)).getroot():
            name = e.get('name')
            if name is None:
                continue
            if e.tag == 'declare-styleable':
                for a in e.findall('attr'):
                    if a.get('format') or list(a):
                        define('attr', a.get('name'))
                continue
            define(e.get('type') if e.tag == 'item' else value_kinds.get(e.tag, e.tag), name)

def write(name, lines):
    with open(os.path.join(res, 'values', name), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        out.writelines('    %s\n' % l for l in lines)
        out.write('</resources>\n')

write('ids.xml', ['<item type="id" name="%s"/>' % n for n in sorted(ids['id'])])
pinned = []
for kind in sorted(ids):
    names = {n.replace('.', '_'): n for n in defined.get(kind, ())}
    if kind == 'id':
        names = {n: n for n in ids['id']}
    for rname, value in sorted(ids[kind].items(), key=lambda kv: kv[1]):
        if rname in names:
            pinned.append('<public type="%s" name="%s" id="%s"/>' % (kind, names[rname], value))
write('public.xml', pinned)

"""Rewrites an AAR's res folder into what Debian's aapt (v1) reads: <id> tags as <item type="id">,
aapt2 <macro>s inlined where they are used, attributes named twice in one declare-styleable kept once,
percentage dimens as fractions, framework attributes without a format of their own, and ids that a layout names before it declares them."""
import glob
import re
import sys

files = glob.glob(sys.argv[1] + '/**/*.xml', recursive=True)
texts = {}
for path in files:
    with open(path, encoding='utf-8', errors='surrogateescape') as f:
        texts[path] = f.read()
macros = {}
for s in texts.values():
    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', s))


def dedupe(m):
    seen = set()

    def keep(a):
        if a.group(1) in seen:
            return ''
        seen.add(a.group(1))
        return a.group(0)
    return re.sub(r'\s*<attr name="([^"]+)"\s*/>', keep, m.group(0))


for path, s in texts.items():
    t = re.sub(r'<id name="([^"]+)"[^/>]*/>', r'<item type="id" name="\1"/>', s)
    t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
    for _ in range(3):
        t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)].strip(), t)
    t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
    t = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
    if '/values' not in path:
        t = t.replace('"@id/', '"@+id/')
    t = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, t, flags=re.S)
    if t != s:
        with open(path, 'w', encoding='utf-8', errors='surrogateescape') as f:
            f.write(t)

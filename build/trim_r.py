"""Keeps in each AAR package's R.java only the resources that the AAR's R.txt names, with the app's ids,
so that javac reads a few thousand lines per library instead of the app's whole table each time.
Usage: trim_r.py GENERATED_R_DIR AAR_DIR..."""
import os
import re
import sys

out_dir = sys.argv[1]
for aar in sys.argv[2:]:
    manifest = open(os.path.join(aar, 'AndroidManifest.xml'), encoding='utf-8').read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    r_txt = os.path.join(aar, 'R.txt')
    r_java = os.path.join(out_dir, package.replace('.', '/'), 'R.java')
    if not os.path.exists(r_txt) or not os.path.exists(r_java) or package == 'com.vallenix.android.uni':
        continue
    wanted = set()
    for line in open(r_txt, encoding='utf-8'):
        parts = line.split()
        if len(parts) >= 3:
            wanted.add((parts[1], parts[2]))
    src = open(r_java, encoding='utf-8').read()
    src = re.sub(r'/\*.*?\*/', '', src, flags=re.S)
    classes = {}
    for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', src, re.S):
        kept = [d.group(0) for d in re.finditer(r'public static final int(?:\[\])? (\w+)\s*=\s*(?:\{[^}]*\}|[^;]*);', m.group(2))
                if (m.group(1), d.group(1)) in wanted]
        classes[m.group(1)] = kept
    lines = ['package %s;' % package, '', 'public final class R {']
    for name, kept in classes.items():
        lines.append('    public static final class %s {' % name)
        lines += ['        ' + ' '.join(k.split()) for k in kept]
        lines.append('    }')
    lines.append('}')
    open(r_java, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')

#!/usr/bin/env python3
"""Recomputes the compiler's <excludes> in pom.xml: the files of src/main/java that don't compile yet.
Run from the project root after `mvn -o generate-sources` (needs target/aar and target/generated-sources/r):
    python3 build/excludes.py [--from-pom]
It compiles every file (or, with --from-pom, the files that pom.xml includes now), drops the files with errors
and compiles again until none fails; files then depending on a dropped one fail in the next round.
The excludes are written grouped by part, as ../shared/gaps/<part>.md names the parts' folders."""
import glob
import os
import re
import subprocess
import sys
import tempfile

GAPS = '../shared/gaps'
ORDER = ['core', 'start', 'account-pay', 'gwy-question', 'essay-interview', 'ke-course', 'video-live', 'kaoyan',
         'jingpinban-vip', 'moment', 'im-misc', 'kyzz', 'unused']


def part_table():
    folders, unnamed = [], {}
    for part in ORDER:
        head = open('%s/%s.md' % (GAPS, part), encoding='utf-8').read().split('## Missing')[0]
        sections = head.split('## Existing')
        folders += [(m.group(1).rstrip('/'), part) for m in re.finditer(r'^- (\S+)', sections[0], re.M)]
        if len(sections) > 1:
            for name in sections[1].split('\n', 2)[-1].split():
                unnamed.setdefault(name, part)
    folders.sort(key=lambda f: -len(f[0]))
    return folders, unnamed


def part_of(rel, folders, unnamed):
    if rel.startswith('unnamed/'):
        return unnamed.get(os.path.basename(rel)[:-5], 'unused')
    for folder, part in folders:
        if rel == folder or rel.startswith(folder + '/') or rel.startswith(folder):
            return part
    return 'other'


def class_path(work):
    subprocess.run(['mvn', '-o', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=%s/cp.txt' % work],
                        check=True)
    jars = [j for j in open(work + '/cp.txt').read().strip().split(':') if j.endswith('.jar')]
    aar_classes = work + '/aar-classes'
    os.makedirs(aar_classes, exist_ok=True)
    for jar in glob.glob('target/aar/main-x/*/classes.jar') + glob.glob('target/aar/main-x/*/libs/*.jar'):
        subprocess.run(['unzip', '-qq', '-o', jar, '-x', 'META-INF/*', '-d', aar_classes], stderr=subprocess.DEVNULL)
    return ':'.join([aar_classes] + jars)


def main():
    pom = open('pom.xml', encoding='utf-8').read()
    every = sorted(p[len('src/main/java/'):] for p in glob.glob('src/main/java/**/*.java', recursive=True))
    excluded = set(re.findall(r'<exclude>([^<]+)</exclude>', pom)) if '--from-pom' in sys.argv else set()
    extra = glob.glob('stubs/**/*.java', recursive=True) + glob.glob('target/generated-sources/r/**/*.java',
                                                                        recursive=True)
    work = tempfile.mkdtemp()
    cp = class_path(work)
    while True:
        files = ['src/main/java/' + f for f in every if f not in excluded]
        open(work + '/files.txt', 'w').write('\n'.join(files + extra))
        r = subprocess.run(['javac', '-J-Xmx6g', '-nowarn', '-Xmaxerrs', '1000000', '-encoding', 'UTF-8', '-source', '8',
                            '-target', '8', '-implicit:none', '-sourcepath', work + '/none', '-d', work + '/out',
                            '-cp', cp, '@' + work + '/files.txt'], capture_output=True, text=True)
        bad = set(re.findall(r'^src/main/java/(\S+\.java):\d+: error', r.stdout + r.stderr, re.M))
        print('%d files, %d fail' % (len(files), len(bad)), flush=True)
        if not bad:
            if r.returncode:
                sys.exit((r.stdout + r.stderr)[-3000:])
            break
        excluded |= bad
    folders, unnamed = part_table()
    groups = {}
    for rel in sorted(excluded & set(every)):
        groups.setdefault(part_of(rel, folders, unnamed), []).append(rel)
    lines = []
    for part in ORDER + ['other']:
        if part in groups:
            lines.append('                        <!-- part: %s -->' % part)
            lines += ['                        <exclude>%s</exclude>' % rel for rel in groups[part]]
    start = pom.index('<excludes>\n') + len('<excludes>\n')
    end = pom.index('                    </excludes>')
    open('pom.xml', 'w', encoding='utf-8').write(pom[:start] + '\n'.join(lines) + '\n' + pom[end:])


if __name__ == '__main__':
    main()

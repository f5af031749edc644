#!/usr/bin/env python3
"""Recomputes the pom's <excludes>: the source files that don't compile yet.

Run from the project root after `mvn -q -B generate-sources` (it needs target/aars and the generated R):
    python3 .ci/exclude-list.py
javac compiles src/main/java + stubs + the generated sources, drops every file with an error, and
repeats until the rest compiles; the pom's <excludes> list is then rewritten with what was dropped.
"""
import glob
import os
import re
import subprocess
import tempfile

subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True)
jars = glob.glob('target/aars/main/*/classes.jar') + glob.glob('target/aars/main/*/libs/*.jar')
cp = ':'.join(jars + [open('target/cp.txt').read().strip()])
sources = []
for root in ['src/main/java', 'stubs', 'target/generated-sources/r', 'target/generated-sources/annotations']:
    for folder, _, files in os.walk(root):
        if folder.startswith('stubs/server'):
            continue
        for f in files:
            if f.endswith('.java') and not (f == 'GlideRequests.java' and root == 'src/main/java'):
                sources.append(os.path.join(folder, f))
out = tempfile.mkdtemp()
dropped = set()
while True:
    with open(os.path.join(out, 'sources'), 'w') as f:
        f.write('\n'.join(s for s in sources if s not in dropped))
    r = subprocess.run(['javac', '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8',
                        '--release', '17', '-cp', cp, '-d', os.path.join(out, 'classes'), '-implicit:none',
                        '@' + os.path.join(out, 'sources')], capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    if not bad:
        break
    dropped |= bad
excluded = sorted(s[len('src/main/java/'):] for s in dropped if s.startswith('src/main/java/'))
excluded = sorted(set(excluded + ['com/peldaza/sbk/image/GlideRequests.java']))
pom = open('pom.xml').read()
block = ('<excludes>\n            <!-- the server replacement: a test source root of its own -->\n'
         '            <exclude>server/**</exclude>\n'
         + ''.join('            <exclude>%s</exclude>\n' % e for e in excluded) + '          </excludes>')
open('pom.xml', 'w').write(re.sub(r'<excludes>.*?</excludes>', block, pom, flags=re.S))
print('compile: %d, excluded: %d' % (len(sources) - len(dropped), len(dropped)))

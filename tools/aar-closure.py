#!/usr/bin/env python3
"""Flatten the dependency closure of Android libraries (AARs) for Maven.

Usage: aar-closure.py seeds.txt > deps.xml
seeds.txt: one g:a:v[:type[:classifier]] per line; lines starting with "pin " are
g:a:v that win over anything asked for. Gradle-like: the highest version asked for
anywhere wins; each artifact's type comes from its POM's packaging (aar or jar),
since many POMs name AAR dependencies without <type>aar</type>.
Runs `mvn dependency:tree -Dverbose` (collection only, no downloads of jars/aars)
until the chosen versions stop changing. Prints <dependency> entries, each with
all transitive dependencies excluded, for a module's <dependencies>.
"""
import os, re, subprocess, sys, tempfile

def vkey(v):
    return [(0, int(p), '') if p.isdigit() else (1, 0, p) for p in re.split(r'[.\-]', v)]
def lower(v):  # "[1.2.3]" -> 1.2.3 ; "[1.0,2.0)" -> 1.0
    return v.strip('[]()').split(',')[0] or v

seeds, pins, align = [], {}, set()
for line in open(sys.argv[1]):
    line = line.split('#')[0].strip()
    if not line: continue
    if line.startswith('align '):
        align.add(line[6:].strip()); continue
    if line.startswith('pin '):
        g, a, v = line[4:].split(':'); pins[(g, a)] = v
    else:
        p = line.split(':'); seeds.append((p[0], p[1], p[2], p[3] if len(p) > 3 else 'jar', p[4] if len(p) > 4 else ''))
m2 = os.environ.get('M2_REPO', os.path.expanduser('~/.m2/repository'))
def packaging(g, a, v):
    f = os.path.join(m2, *g.split('.'), a, v, f'{a}-{v}.pom')
    try:
        m = re.search(r'<packaging>\s*(\w+)\s*</packaging>', open(f).read())
        return m.group(1) if m else 'jar'
    except OSError:
        return 'jar'

chosen = {}  # (g,a) -> version
work = tempfile.mkdtemp()
def dep(g, a, v, t, c='', extra=''):
    return (f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
            f'<type>{t}</type>' + (f'<classifier>{c}</classifier>' if c else '') + extra + '</dependency>')
for it in range(30):
    dm = ''.join(dep(g, a, v, t) for (g, a), v in sorted(chosen.items()) for t in ('jar', 'aar'))
    ds = ''.join(dep(g, a, chosen.get((g, a), v), t, c) for g, a, v, t, c in seeds)
    open(os.path.join(work, 'pom.xml'), 'w').write(
        '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version>'
        f'<dependencyManagement><dependencies>{dm}</dependencies></dependencyManagement><dependencies>{ds}</dependencies></project>')
    out = os.path.join(work, 'tree.txt')
    r = subprocess.run(['mvn', '-B', '-q', 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree',
                        '-Dverbose', '-DoutputFile=' + out], cwd=work, capture_output=True, text=True)
    m = re.search(r'version conflict among \[(.*?)\] ->', r.stdout)
    if r.returncode and m:  # hard ranges like [1.7.1] disagree: take the highest, pass again
        for chain in m.group(1).split(', '):
            g, a, t, v = chain.split(' -> ')[-1].split(':')[:4]
            v = lower(v)
            if (g, a) not in chosen or vkey(v) > vkey(chosen[(g, a)]):
                chosen[(g, a)] = pins.get((g, a), v)
        continue
    if r.returncode:
        sys.exit(r.stdout[-4000:] + r.stderr[-2000:])
    asked, nodes = {}, {}
    for line in open(out).read().splitlines()[1:]:
        s = re.sub(r'^[|+\\\- ]*', '', line)
        omitted = s.startswith('(')
        coord, _, note = s.strip('()').partition(' - ') if omitted else s.partition(' (')
        p = coord.split(':')
        g, a, t = p[0], p[1], p[2]
        c, v, scope = (p[3], p[4], p[5]) if len(p) == 6 else ('', p[3], p[4])
        if scope not in ('compile', 'runtime'): continue
        m = re.search(r'version managed from ([^;)]+)', note)
        req = lower(m.group(1) if m else v)
        asked.setdefault((g, a), set()).add(req)
        if (g, a) not in nodes or t == 'aar' or c: nodes[(g, a)] = (t, c)
    for g, a, v, t, c in seeds:
        asked.setdefault((g, a), set()).add(v)
    new = dict(chosen)
    for ga, vs in asked.items():
        new[ga] = max(vs | ({chosen[ga]} if ga in chosen else set()), key=vkey)
    for grp in align:  # an atomic group: all its artifacts at the group's highest version
        top = max((v for (g, a), v in new.items() if g == grp), key=vkey, default=None)
        for (g, a) in new:
            if g == grp: new[(g, a)] = top
    new.update({ga: v for ga, v in pins.items() if ga in new})
    if new == chosen: break
    chosen = new
else:
    sys.exit('no fixed point')
excl = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
for (g, a), v in sorted(chosen.items()):
    t, c = nodes.get((g, a), ('jar', ''))
    if t == 'jar':  # untyped in some POM: trust the artifact's own packaging
        pk = packaging(g, a, v)
        t = 'aar' if pk == 'aar' else ('jar' if pk in ('jar', 'bundle') else pk)
    if t == 'pom': continue
    print('    ' + dep(g, a, v, t, c, excl).replace('<type>jar</type>', ''))
print(f'<!-- {len(chosen)} artifacts, {it + 1} passes -->', file=sys.stderr)
